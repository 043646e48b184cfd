package app.fakecall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.dallalix.fakechat.SoundWavePlayView;

import java.io.IOException;

/**
 * Plays one voice message at a time. A tap on the playing clip pauses or resumes it; a tap on
 * another clip stops the first. The play icon shows the pause icon while the clip plays, and the
 * wave view runs its animation over the clip's length.
 */
public class AudioPlayer {

    public MediaPlayer mediaPlayer;
    public String currentPath;
    public ImageView currentIcon;
    public Drawable playDrawable;
    public SoundWavePlayView currentWave;

    public void play(Context context, String path, ImageView playIcon, SoundWavePlayView wave) {
        // Only a tap on the clip that is still loaded toggles pause and resume. After stop clears
        // currentPath, even the same path loads again and starts from the beginning.
        if (mediaPlayer != null && path != null && path.equals(currentPath)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playIcon.setImageDrawable(playDrawable);
            } else {
                mediaPlayer.start();
                playIcon.setImageResource(AppDrawables.voicePause);
            }
            // The wave restarts on pause as well as on resume. It takes whole seconds, so a 4500
            // ms clip animates for 4.
            wave.startAnimation(mediaPlayer.getDuration() / 1000);
            return;
        }
        // Releases the previous clip and puts back its icon and wave before the new player
        // replaces the fields.
        stop();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("AudioPlayer", "Cannot play " + path, e);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        currentPath = path;
        currentIcon = playIcon;
        currentWave = wave;
        // Taken before the icon switches to pause, so pause and stop can restore the original play
        // image.
        playDrawable = playIcon.getDrawable();
        // At the end of the clip, stop releases the player and resets the icon and wave.
        mediaPlayer.setOnCompletionListener(mp -> stop());
        mediaPlayer.start();
        playIcon.setImageResource(AppDrawables.voicePause);
        wave.reset();
        wave.startAnimation(mediaPlayer.getDuration() / 1000);
    }

    public void stop() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (currentIcon != null) currentIcon.setImageDrawable(playDrawable);
        if (currentWave != null) {
            currentWave.reset();
            currentWave.invalidate();
        }
        currentPath = null;
        currentIcon = null;
        currentWave = null;
    }
}
