/*
 * Shares a screenshot whose file path comes in as "SSLink". The first tap, without storage
 * permission, inserts nothing and requests ACCESS_MEDIA_LOCATION. Once WRITE_EXTERNAL_STORAGE is
 * granted, the next tap inserts into the MediaStore images table, writes the picture to the
 * returned uri, starts a share chooser for that uri and shows the progress bar until the chooser's
 * result comes back.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenShotTest {

    @Test
    public void savesThePictureToTheGalleryAndSharesIt() throws Exception {
        File png = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("SSLink", png.getPath());
        ScreenShot a = Robolectric.buildActivity(ScreenShot.class, intent).setup().get();
        View share = a.findViewById(R.id.editSS);

        share.performClick();
        assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        // The permission request shows up as a started activity whose extra lists the requested
        // names.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION},
                ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The shadow resolver's first insert is expected to yield this uri. The stream registered
        // for it captures whatever the activity writes there.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), saved);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        ShadowContentResolver.InsertStatement insert = shadowOf(a.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        byte[] jpeg = saved.toByteArray();
        // JPEG data starts with the bytes 0xFF 0xD8, so the PNG was re-encoded, not copied.
        assertTrue(jpeg.length > 2 && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());

        // A finished chooser hides the progress bar.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
    }
}
