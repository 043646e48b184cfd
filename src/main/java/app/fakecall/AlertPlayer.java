package app.fakecall;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Plays the default ringtone and a repeating vibration together until stopAlert is called.
 */
public class AlertPlayer {
    /**
     * May be null when no default ringtone resolves; every use checks for this.
     */
    public final Ringtone ringtone;       // The default ringtone
    public final Vibrator vibrator;       // Vibrator for haptic feedback

    public AlertPlayer(Context context) {
        // Initialize the default ringtone
        this.ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // Initialize the vibrator
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void startAlert() {
        // Play the ringtone if not already playing
        if (this.ringtone != null && !this.ringtone.isPlaying()) {
            this.ringtone.play();
        }

        // Start vibrating in a loop if the device has a vibrator
        if (this.vibrator != null && this.vibrator.hasVibrator()) {
            // The leading 0 starts vibrating at once. The pattern gives 1000 ms on and 1000 ms
            // off, a 2 s cycle.
            long[] pattern = {0, 1000, 1000}; // Vibrate for 1000ms, pause for 1000ms
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0)); // 0 means repeat from the beginning
            } else {
                this.vibrator.vibrate(pattern, 0); // 0 means repeat from the beginning
            }
        }
    }

    /**
     * Safe to call repeatedly; the vibrator is cancelled even when nothing is vibrating.
     */
    public void stopAlert() {
        // Stop the ringtone if it is currently playing
        if (this.ringtone != null && this.ringtone.isPlaying()) {
            this.ringtone.stop();
        }

        // Cancel the vibration
        if (this.vibrator != null) {
            this.vibrator.cancel();
        }
    }
}
