package com.dallalix.fakechat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom view for displaying audio data as a sound wave.
 */
public class SoundWaveView extends View {

    public byte[] audioData; // Raw audio data used to generate the sound wave.

    public Paint paint; // Paint object used to draw the sound wave lines.

    /**
     * Constructor for the SoundWaveView class.
     *
     * @param context The context in which the view is being created.
     * @param attrs   The attributes associated with the view.
     */
    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Initialize the Paint objects for drawing the sound wave.
     */
    public final void initPaints() {
        Paint layerPaint = new Paint();  // Paint for the view's layer.
        // SRC_OVER on the layer paint keeps the layer composited normally while lines inside it
        // use CLEAR.
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        this.paint = new Paint();        // Initialize the Paint object.
        this.paint.setAntiAlias(true);     // Set the Paint to use anti-aliasing for smoother lines.
        this.paint.setColor(Color.WHITE);  // Set the color of the sound wave lines to white.
        // CLEAR makes each line punch a transparent hole, so the wave shows whatever is drawn
        // behind this view's layer.
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));  // Set the Porter-Duff mode for drawing.
        this.paint.setStrokeWidth(10);  // Set the width of the sound wave lines to 10 pixels.
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);  // Set the style of the lines to fill and stroke.
        this.paint.setStrokeCap(Paint.Cap.ROUND);  // Set the cap (end) of the sound wave lines to round.
        // A hardware layer is needed for CLEAR to erase only within this view rather than down to
        // the window.
        setLayerType(LAYER_TYPE_HARDWARE, layerPaint);  // Set the view's layer type to support hardware-accelerated drawing.
    }


    /**
     * Handle the drawing of the view.
     *
     * @param canvas This is the canvas passed to the onDraw method.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);  // Call the superclass's onDraw method to ensure proper behavior.

        if (audioData != null) {  // Check if audio data is available for drawing the sound wave.
            for (int i = 0; i < audioData.length; i++) {  // Iterate over each byte in the audio data.
                // Calculate the x-coordinate of the i-th bar.
                byte audioDatum = audioData[i];
                // The 10 px shift keeps the round cap of the first line inside the left edge.
                float x = getBarX(i)+10;

                // Draw a vertical line centered on the middle of the view.
                canvas.drawLine(x, (getHeight() / 2.0f) + getBarHeight(audioDatum), x, (getHeight() / 2.0f) - getBarHeight(audioDatum), paint);
            }
        }
    }

    /**
     * Get the width of a bar for the sound wave.
     *
     * @return The width of a bar as a float value.
     */
    private float getBarWidth() {
        // An empty array gives Infinity, but onDraw's loop then never calls this.
        return (float) getWidth() / (float) audioData.length;  // Calculate and return the width of a bar based on the audio data length.
    }

    /**
     * Get the x-coordinate for the i-th byte of the audio data.
     *
     * @param i The index of the byte in the audio data.
     * @return The x-coordinate as a float value.
     */
    public final float getBarX(int i) {
        return (getBarWidth() * i);  // Calculate and return the x-coordinate for the i-th byte of the audio data.
    }

    /**
     * Get the height of a bar for the sound wave.
     *
     * @param audioData The byte value of the audio data.
     * @return The height of the bar as a float value.
     */
    public final float getBarHeight(byte audioData) {
        // Calculate and return the height of the bar based on the byte value of the audio data.
        return ((getHeight() - 40) / 2.0f) * (audioData / (float) 0x80);
    }

    /**
     * Set the audio data to be used for generating the sound wave.
     *
     * @param audioData The byte array containing the audio data.
     */
    public void setAudioData(byte[] audioData) {
        // No invalidate here, so the new data appears on the next redraw triggered elsewhere.
        this.audioData = audioData;
    }
}
