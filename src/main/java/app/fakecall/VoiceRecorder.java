/*
 * Records microphone audio to a file in the app's internal files directory, one recording at a
 * time. startRecording builds the path, configures a recorder and starts it. stopRecording or
 * resetRecorder releases the recorder and clears the field. outputPath keeps the last path after
 * stopping and is empty before the first start.
 */
package app.fakecall;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    public MediaRecorder recorder = null;

    public String outputPath = "";
    public MediaPlayer player = null;
    /**
     * Indexes both arrays below, so format and extension stay paired: 1 picks THREE_GPP with .3gp.
     */
    public final int defaultFormatIndex = 1; // Default to .3gp format
    public final int[] outputFormats = {MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.OutputFormat.THREE_GPP};
    public final String[] fileExtensions = {".mp4", ".3gp"};

    public Context context;

    public VoiceRecorder(Context context) {
        this.context = context;
    }

    public void startRecording(String baseName) {
        // Does nothing while a recorder exists, so a second start neither restarts recording nor
        // changes outputPath.
        if (recorder == null) {
            String baseFilePath = context.getFilesDir().getPath();
            File baseFile = new File(baseFilePath, baseName);
            String fileExtension = fileExtensions[defaultFormatIndex]; // Use default format
            // For example, baseName memo gives <filesDir>/memo.3gp.
            outputPath = baseFile.getAbsolutePath() + fileExtension;

            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(outputFormats[defaultFormatIndex]); // Set default output format
            // The encoder is set after the output format, as MediaRecorder requires.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);

            try {
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                // On prepare failure the recorder is released and cleared, so a later start can
                // try again and stop or reset does nothing.
                Log.e("AudioRecorder", "prepare() failed");
                recorder.release();
                recorder = null;
            }
        }
    }

    public int getAmplitude() {
        // getMaxAmplitude reports the peak since its previous call, so polling yields per-interval
        // peaks; the result is 0 when not recording.
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    public void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Takes the same steps as stopRecording.
     */
    public void resetRecorder() {
        if (recorder != null) {
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
}
