/*
 * Extracts one frame from the video at a URI string and returns it as a Bitmap, or null if
 * extraction fails. loadBitmap simply delegates to extractFrame.
 */
package app.fakecall;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;

public class StoryViewModel extends AndroidViewModel {

    public StoryViewModel(Application application) {
    	super(application);
    }

    public final Bitmap extractFrame(Context context, String videoUri) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
			retr.setDataSource(context, Uri.parse(videoUri));
			return retr.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			Log.e("VideoThumbnail", "IllegalArgumentException: " + e.getMessage());
			return null;
		} catch (RuntimeException e) {
			Log.e("VideoThumbnail", "RuntimeException: " + e.getMessage(), e);
			Log.e("VideoThumbnail", "Video URI: " + videoUri);
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			Log.e("VideoThumbnail", "Exception: " + e.getMessage());
			return null;
		} finally {
			// Runs after every return above, so the retriever is released on both success and
			// failure; a failing release is logged and does not replace the returned value.
			try {
				retr.release();
			} catch (Exception e) {
				Log.e("VideoThumbnail", "Error releasing MediaMetadataRetriever: " + e.getMessage());
			}
		}
    }

    public Bitmap loadBitmap(Context context, String videoUri) {
		return extractFrame(context, videoUri);
    }

}
