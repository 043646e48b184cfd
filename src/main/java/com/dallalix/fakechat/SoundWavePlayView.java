package com.dallalix.fakechat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.fakecall.ChatColorIds;

/**
 * This class represents a custom view that displays a sound wave play animation.
 */
public class SoundWavePlayView extends View {

    public float progressWidth = 0;
    public float waveHeight = 0;
    public ValueAnimator animator;
    public final Paint paint = new Paint();

    /**
     * Constructor for the SoundWavePlayView class.
     *
     * @param context The context in which this view is being used.
     * @param attrs   The attributes associated with this view.
     */
    public SoundWavePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(ChatColorIds.waveColor));
    }

    /**
     * Reset the progressWidth, waveHeight, and animator variables.
     */
    public void reset() {
        progressWidth = 0;
        waveHeight = 0;
        animator = null;
    }

    /**
     * Start the animation for the sound wave play view, or pause/resume it if already created.
     *
     * @param seconds The duration in seconds for which the animation should run.
     */
    public void startAnimation(int seconds) {
        // The first call builds and starts the animator; later calls toggle pause and resume, or
        // restart it once it has ended.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            // Clamps negative input to 0, so a negative length completes immediately.
            long duration = Math.max(seconds * 1000L, 0);
            animator.setDuration(duration);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    progressWidth = value * getWidth();
                    // Height is read on each frame so a resize during playback is followed.
                    waveHeight = getHeight();
                    invalidate();
                }
            });
            animator.start();
        } else {
            if (animator.isRunning()) {
                if (!animator.isPaused()) {
                    animator.pause();
                } else {
                    animator.resume();
                }
            } else {
                animator.start();
            }
        }
    }

    /**
     * Handle the drawing of the view.
     *
     * @param canvas This is the canvas passed to the onDraw method.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no animation the whole view is filled, showing the finished state.
        if (animator == null) {
            progressWidth = getWidth();
            waveHeight = getHeight();
            canvas.drawRect(0, 0, progressWidth, waveHeight, paint);
        } else {
            canvas.drawRect(0, 0, progressWidth, waveHeight, paint);
        }
    }


    /**
     * Set the color of the sound wave animation.
     *
     * @param color The color to set, as an integer resource ID.
     */
    public void setAnimation(int color) {
        // Takes a color resource id, not a color value, and fills the full view until the next
        // animation starts.
        paint.setColor(getResources().getColor(color));
        progressWidth = getWidth();
        waveHeight = getHeight();
        invalidate();
    }
}
