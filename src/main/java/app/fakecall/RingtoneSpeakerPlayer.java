package app.fakecall;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

/**
 * Plays audio on the voice-call stream through the earpiece, and restores normal audio mode when
 * playback ends.
 */
public class RingtoneSpeakerPlayer {

    public final Context context;
    public MediaPlayer player;
    public final AudioManager audioManager;

    public RingtoneSpeakerPlayer(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean toggleSpeaker() {
        if (audioManager != null) {
            boolean isSpeakerOn = audioManager.isSpeakerphoneOn();
            // Returns the state read back from AudioManager, not the requested one, so a refused
            // change reports the old state.
            audioManager.setSpeakerphoneOn(!isSpeakerOn);

            // Return the new state of the speaker
            return audioManager.isSpeakerphoneOn();
        }
        return false;
    }

    public void playAudio(Uri uri) {
        // A previous player is stopped and released before a new one replaces the field.
        stopPlayback();
        player = new MediaPlayer();
        try {
            player.setDataSource(context, uri);
            // The stream type must be set before prepare to take effect.
            player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            player.prepare();

            // Set audio mode and speakerphone status
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(false); // Default to earpiece
                // Playback only starts when an AudioManager exists; otherwise the player stays
                // prepared but silent.
                player.start();
            }

            player.setOnCompletionListener(this::onPlaybackCompleted);
        } catch (IOException e) {
            // On failure the unprepared player is released and cleared, so the next stopPlayback
            // does not call stop on it.
            Log.e("FakeCall", "Error playing audio", e);
            player.release();
            player = null;
        }
    }

    public final void onPlaybackCompleted(MediaPlayer mp) {
        stopPlayback();
    }

    public void stopPlayback() {
        if (player != null) {
            // Release follows stop, and the field is nulled so repeated calls do nothing.
            player.stop();
            player.release();
            player = null;

            if (audioManager != null) {
                // Undoes the communication mode set in playAudio.
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }
}
