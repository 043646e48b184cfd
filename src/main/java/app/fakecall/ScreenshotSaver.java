/*
 * Captures a view as a bitmap and saves it as a JPEG in a subfolder of shared Pictures.
 * captureAndSave first runs the write-storage check; only if that returns true does it copy the
 * view's drawing cache into a bitmap and pass it to saveScreenshot. saveScreenshot picks the route
 * by version: from Q the image is inserted through MediaStore, and before Q a file is written
 * directly, then the media scanner is notified. Both routes name the file from the current time
 * and report the outcome with a toast.
 */
package app.fakecall;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenshotSaver {

    public static void saveScreenshot(Bitmap bitmap, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Q is API 29, and from there the MediaStore route is used, so no storage path is
            // written directly.
            saveToMediaStore(bitmap, context);
        } else {
            saveToPicturesDirectory(bitmap, context);
        }
    }

    public static void saveToPicturesDirectory(Bitmap bitmap, Context context) {
        // This is the same subfolder that saveToMediaStore targets through RELATIVE_PATH.
        File picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FakeChatScreenshots");
        if (!picturesDirectory.exists()) {
            if (!picturesDirectory.mkdirs()) {
                Toast.makeText(context, "Failed to create screenshot directory", Toast.LENGTH_SHORT).show();
                // Nothing is written when the folder cannot be created.
                return;
            }
        }

        // Name built from the current time: at 1000 ms this gives screenshot_1000.jpg, so two
        // saves in the same millisecond share a name.
        String fileName = "screenshot_" + System.currentTimeMillis() + ".jpg";
        File file = new File(picturesDirectory, fileName);

        // try-with-resources closes the stream both on success and on IOException.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            Toast.makeText(context, "Screenshot saved to gallery", Toast.LENGTH_SHORT).show();
            // Refresh gallery
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveToMediaStore(Bitmap bitmap, Context context) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();

        String fileName = "screenshot_" + System.currentTimeMillis() + ".jpg";
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/FakeChatScreenshots");

        // Returns a content URI for the new entry, or null when the insert fails; the null case is
        // handled below.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        try {
            if (imageUri != null) {
                // The inner try closes the stream before the success toast is shown.
                try (OutputStream outputStream = resolver.openOutputStream(imageUri)) {
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                    }
                }
                Toast.makeText(context, "Screenshot saved to gallery", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, "Failed to save screenshot", Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "Failed to save screenshot", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaced with a new checker on each captureAndSave call.
     */
    public PermissionChecker permissionChecker;
    public void captureAndSave(@NonNull View view, Context context) {
        // context must be an Activity, or this cast throws.
        permissionChecker = new PermissionChecker((Activity) context, context);
        // When the grant is missing, the request dialog starts and nothing is saved, so capture
        // has to be triggered again.
        if (permissionChecker.requestWriteStoragePermission()) {
            view.setDrawingCacheEnabled(true);
            // The cache is copied before it is disabled, so the saved bitmap is a separate copy.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ScreenshotSaver.saveScreenshot(bitmap, context);
        }
    }
}
