/*
 * Draws an image view clipped to a rounded rectangle that covers the whole view, with a default
 * corner radius of 60 pixels. Both dispatchDraw and onDraw rebuild one shared Path from the
 * current width and height before clipping, so the shape follows size changes; setCornerRadius
 * changes the radius and requests a redraw.
 */
package com.dallalix.fakechat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {
    public float cornerRadius = 60f;
    public Path clipPath;
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public void init() {
        clipPath = new Path();
    }
    @Override
    public void dispatchDraw(Canvas canvas) {
        // Reset clears the previous frame's rectangle; without it each draw would add another
        // shape to the path.
        clipPath.reset();
        clipPath.addRoundRect(
                0f,
                0f,
                getWidth(),
                getHeight(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
        );
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(
                0f,
                0f,
                getWidth(),
                getHeight(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CW
        );
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }
}
