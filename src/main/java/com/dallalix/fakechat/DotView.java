/*
 * Draws a strip of vertical bars that scrolls to the right. start posts scrollTask, which reposts
 * itself every 10 ms. Each tick moves every bar 10 px right, adds a new bar at the left edge every
 * other tick with the pending amplitude, removes bars near the right edge and redraws.
 * setAmplitude sets the height for the next bar, and stop cancels the loop and clears the bars.
 */
package com.dallalix.fakechat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class DotView extends View {

    public static class Dot {
        public int x;
        public int height;

        public Dot(int x, int height) {
            this.x = x;
            this.height = height;
        }
    }

    /**
     * The x position the newest bar must reach before the next bar is added; it becomes 20 after
     * the first bar and stays there until stop resets it.
     */
    public int offset = 0;
    /**
     * Pending height for the next bar; scrollTask resets it to 1 on every tick, so a value from
     * setAmplitude is used only if a bar is added before the next tick ends.
     */
    public int amplitude = 1;

    public final List dots = new ArrayList();
    public final Paint paint = new Paint();
    public final Runnable scrollTask;

    public DotView(Context c, AttributeSet a) {
        super(c, a);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(10);
        paint.setStrokeCap(Paint.Cap.ROUND);

        scrollTask = new Runnable() {
            public void run() {
                // shift every bar to the right
                for (Iterator i = dots.iterator(); i.hasNext();) {
                    Dot d = (Dot) i.next();
                    d.x +=10;
                }
                int lastIndex = dots.size() - 1;
                if(lastIndex == -1) {
                    Dot d = new Dot(offset, amplitude);
                    dots.add(d);
                    offset += 20;
                } else {
                    Dot d = (Dot) dots.get(lastIndex);
                    // The newest bar is at the end of the list, so with offset 20 a new bar starts
                    // at x 0 each time the previous one has moved two steps, keeping bars 20 px
                    // apart.
                    if(d.x == offset) {
                        d = new Dot(0, amplitude);
                        dots.add(d);
                    }
                }
                amplitude =1;

                // drop bars that have scrolled past the right edge
                for(Iterator i = dots.listIterator(); i.hasNext();) {
                    Dot d = (Dot) i.next();
                    // On a 400 px wide view a bar is removed once its x passes 380.
                    if (d.x + 20 > getWidth()) {
                        i.remove();
                    }
                }
                invalidate();

                postDelayed(this, 10);
            }
        };
    }

    /**
     * Maps a value on the 16-bit sample scale to a distance in pixels from the centre line:
     * Short.MAX_VALUE reaches half the view height, so on a 200 px view 16384 gives about 50 px.
     */
    public final float scaleToHeight(int value) {

        float scaled = value / (float) Short.MAX_VALUE;
        return scaled * (getHeight() / 2f);
    }

    public void start() {
        post(scrollTask);
    }

    /**
     * Clearing the bars and resetting offset makes the next start begin from an empty strip, with
     * its first bar at x 0.
     */
    public void stop() {
        removeCallbacks(scrollTask);
        dots.clear();
        offset = 0;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (Iterator i = dots.iterator(); i.hasNext();) {
            Dot d = (Dot) i.next();
            // Each bar is symmetric about the vertical centre and spans twice the scaled height.
            float top = (getHeight() / 2f) + scaleToHeight(d.height);
            float bottom = (getHeight() / 2f) - scaleToHeight(d.height);
            c.drawLine(d.x, top, d.x, bottom, paint);
        }
    }

    public void setAmplitude(int v) {
        amplitude =v;
    }
}
