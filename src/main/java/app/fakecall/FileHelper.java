/*
 * Static helpers for files under the app's private files and cache directories, plus image, audio
 * and URI handling through ContentResolver, BitmapFactory and ExifInterface. decodeSampledBitmap
 * reads the image bounds, picks a sample size with calculateInSampleSize, decodes the image and
 * rotates it by getExifRotation. resizeAndSave then writes that result as JPEG. URI copies stream
 * in 1 KB chunks into getFilesDir or getCacheDir and return the File or path. Caught errors are
 * logged at info level, and most methods then return null or false. Fixed output names such as
 * temp.jpg and FakeCall.mp3 are overwritten by each later call.
 */
package app.fakecall;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHelper {


    /**
     * Only the last dot counts. For example, ("a.b.png", "jpg") gives "a.b.jpg", while ("photo",
     * "jpg") has no dot and gives "photo.jpg".
     */
    public static String replaceExtension(String filename, String newExtension) {
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex != -1) {
            String newFilename = filename.substring(0, dotIndex) + "." + newExtension;
            return newFilename;
        } else {
            return filename + "." + newExtension;
        }
    }

    /**
     * The path is resolved under getFilesDir. The method returns true when something already
     * exists there, and otherwise returns the result of mkdirs.
     */
    public static boolean createDirectory(String relativePath, Context context) {
        String absolutePath = context.getFilesDir() + File.separator + relativePath;
        File dir = new File(absolutePath);
        if (!dir.exists()) return dir.mkdirs();
        return true;
    }

    /**
     * Decoding takes two passes, bounds first and then pixels, so a large image is never fully
     * loaded before it is shrunk. The result is then rotated upright. The method returns null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        int rotation = getExifRotation(filePath);
        Matrix matrix = new Matrix();

        if (rotation != 0) {
            matrix.postRotate(rotation);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) return null;

        // With a rotation of zero the matrix is the identity, so this copy keeps the orientation.
        // Otherwise width and height swap for 90 and 270.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return bitmap;
    }

    /**
     * The size grows by one until both halved-down sides fall below the request. For example,
     * 4000x3000 with a request of 1000x1000 passes sizes 1 to 4 (at 4 the width is exactly 1000)
     * and stops at 5, giving 800x600. An image within both bounds keeps 1. Both bounds must be
     * above zero; with a zero bound the loop test never turns false.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            while ((height / inSampleSize) >= reqHeight || (width / inSampleSize) >= reqWidth) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns false for a missing path. Otherwise it returns the result of File.delete, which
     * fails for a non-empty directory.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Deletion is depth-first. `&=` evaluates every child even after a failure. The final `&&`
     * skips deleting this directory once any child failed, since it could not be empty.
     */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) return false;

        boolean success = true;

        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                success &= f.isDirectory() ? deleteRecursive(f) : f.delete();
            }
        }

        return success && file.delete();
    }

    /**
     * The hash covers a 100x100 PNG re-encoding of the decoded pixels, not the file bytes. Two
     * encodings of the same picture can therefore match, as can images that differ only below
     * thumbnail detail. The result is the 32-byte SHA-256 digest as Base64 DEFAULT, which ends
     * with a line break.
     */
    public static String getImageHash(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return null;
        Bitmap bitmap = createThumbnail(file);

        if (bitmap == null) return null;

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            byte[] array = baos.toByteArray();

            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] digest = messageDigest.digest(array);

            return Base64.encodeToString(digest, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            Log.i("FileHelper", "Error", e);
        }

        return null;
    }

    /**
     * The resolver's MIME type wins, so "image/jpeg" maps to "jpg". An unmapped type yields "".
     * When the resolver reports no type, the extension is read from the URI text instead.
     */
    public static String getFileExtension(Uri uri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String type = contentResolver.getType(uri);

        String extension;

        if (type == null) {
            String url = uri.toString();
            extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(type);
            if (extension != null) extension = extension.toLowerCase();
            else extension = "";
        }

        return extension;
    }

    /**
     * A content URI is copied into the cache directory under its display name, and the copy's path
     * is returned, replacing any earlier copy with that name. A file URI returns its path
     * directly. Other schemes and failed copies return null.
     */
    public static String getFilePathFromUri(Uri uri, Context context) {
        String result = null;

        if ("content".equalsIgnoreCase(uri.getScheme())) {

            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    String name = cursor.getString(nameIndex);

                    try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                        // keep only the last path segment so the copy stays inside the cache directory
                        File file = new File(context.getCacheDir(), new File(name).getName());
                        try (OutputStream outputStream = new FileOutputStream(file)) {
                            byte[] buf = new byte[1024];
                            int len;
                            // The loop stops at end of stream, where read returns -1.
                            while ((len = inputStream.read(buf)) > 0) {
                                outputStream.write(buf, 0, len);
                            }
                        }
                        result = file.getAbsolutePath();

                    } catch (Exception e) {
                        Log.i("FileHelper", "Error", e);
                    }

                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            result = uri.getPath();
        }

        return result;
    }

    /**
     * Returns 1 for image types and 2 for video types. It returns 0 for anything else or when the
     * resolver reports no type.
     */
    public static int getMediaType(Uri uri, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String mimeType = contentResolver.getType(uri);

        if (mimeType != null) {
            if (mimeType.startsWith("image/")) {
                return 1;
            } else if (mimeType.startsWith("video/")) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Returns clockwise degrees: 0, 90, 180 or 270. Mirrored orientations and unreadable files
     * fall through to 0, so flips are never applied.
     */
    public static int getExifRotation(String filePath) {
        int rotation = 0;

        int orientation;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.i("FileHelper", "Error", e);
            return rotation;
        }

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                break;
        }

        return rotation;
    }

    public static boolean isContentUri(String uri) {
        return uri != null && uri.startsWith("content://");
    }

    /**
     * The whole image is decoded at full size first. It is then forced to 100x100, ignoring aspect
     * ratio.
     */
    public static Bitmap createThumbnail(File file) {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null) return null;
        return Bitmap.createScaledBitmap(source, 100, 100, true);
    }

    /**
     * Writes JPEG at quality 80 to destination plus ".jpg" under the files directory, replacing
     * any existing file. Returns null on an I/O error.
     */
    public static File saveBitmapAsJpeg(Bitmap bitmap, String destination, Context context) {
        File file = new File(context.getFilesDir(), destination + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Log.i("FileHelper", "Error", e);
            return null;
        }
    }

    /**
     * The output name is destination plus "." plus format, resolved under the files directory,
     * not the filesystem root.
     */
    public static File copyUriToFile(Uri uri, String destination, String format, Context context) {
        // An existing file with the same name is overwritten. Any IOException while opening or
        // copying yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File out = new File(context.getFilesDir(), destination + "." + format);
            try (FileOutputStream fos = new FileOutputStream(out)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
            }
            return out;
        } catch (IOException e) {
            Log.i("FileHelper", "Error", e);
        }
        return null;
    }

    /**
     * The URI is read through the ContentResolver, not fetched by this code. Every call writes the
     * same temp.jpg, so an earlier result is replaced. A null stream or an IOException returns
     * null.
     */
    public static File downloadToTempFile(String url, Context context) {
        Uri uri = Uri.parse(url);

        File tempFile = new File(context.getFilesDir(), "temp.jpg");

        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if(input != null) {
                try (FileOutputStream output = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[1024];
                    int length;

                    while ((length = input.read(buffer)) > 0) {
                        output.write(buffer, 0, length);
                    }
                }
                return tempFile;
            }
        }
        catch (IOException e) {
            Log.i("FileHelper", "Error", e);
        }
        return null;
    }

    /**
     * The source must exist, and the target's parent folders are created when missing. The saved
     * JPEG at quality 100 is sampled from width and height, so it can come out smaller than both.
     */
    public static File resizeAndSave(String originalPhotoPath, String path, int width, int height, Context context) {
        if (originalPhotoPath == null) return null;

        File originalPhotoFile = new File(originalPhotoPath);

        if (!originalPhotoFile.exists()) return null;

        File newFile = new File(context.getFilesDir(), path);
        File folder = newFile.getParentFile();

        if (folder == null) return null;

        if (!folder.exists()) {
            if (!folder.mkdirs()) return null;
        }

        try {
            Bitmap bitmap = decodeSampledBitmap(originalPhotoPath, width, height);

            if (bitmap == null) return null;

            try (FileOutputStream fos = new FileOutputStream(newFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                fos.flush();
            } finally {
                // Recycling in finally frees the pixels even when writing fails; the bitmap is
                // never handed back to the caller.
                bitmap.recycle();
            }

            return newFile;
        } catch (IOException e) {
            Log.i("FileHelper", "Error", e);
            return null;
        }
    }

    public static String getPathFromUri(String uri) {
        return Uri.parse(uri).getPath();
    }

    /**
     * Writes FakeCall.mp3 into folder. The File is returned even when the copy
     * threw, so its presence does not prove the content was written.
     */
    public File copyAudioToFakeCall(Context context, Uri audioUri, String folder) {
        File file = null;

        try {
            String fileName = folder + File.separator + "FakeCall.mp3";
            file = new File(context.getFilesDir(), fileName);
            File parentDir = file.getParentFile();
            // Unlike a failed copy, a missing or uncreatable parent folder returns null.
            if (parentDir == null) return null;
            if (!parentDir.exists()) {
                if (!parentDir.mkdirs()) return null;
            }

            try (InputStream inputStream = context.getContentResolver().openInputStream(audioUri);
                 OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }
        } catch (Exception e) {
            Log.i("FileHelper", "Error", e);
        }
        return file;
    }

    public static String createTimestampName(String title) {
        // The name is title, "_", a millisecond timestamp formatted yyyyMMdd_HHmmss_SSS, then "_S"
        // and a random number from 0 to 99. Two calls in the same millisecond therefore collide
        // only when the random numbers match.
        return title + "_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.getDefault()).format(new java.util.Date()) + "_S" + new java.util.Random().nextInt(100);
    }
}
