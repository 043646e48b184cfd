/*
 * Drives the Gallery screen under Robolectric against a fake media store served by the Images
 * provider, so photo and album picks can be checked without a device. Before each test the
 * provider is registered under the MediaStore authority. The shown helper lays the list out and
 * drains the main looper so child views exist. Each test then clicks rows and reads the result
 * code and extras the screen set: one starts with a name and an id and expects result 11, and the
 * other goes through the album tab and expects result 3.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The device's images: newest first, which is also sorted by bucket. */
    public static class Images extends ContentProvider {
        /**
         * Each row is id, file path and bucket. The three rows fall into two buckets, so album A
         * holds 2 images and album B holds 1, which the album assertions rely on.
         */
        static final String[][] ROWS = {{"3", "/pics/a3.png", "A"}, {"2", "/pics/a2.png", "A"}, {"1", "/pics/b1.png", "B"}};

        /**
         * Ignores selection, arguments and sort order and returns every row in ROWS order, with
         * columns filled in whatever order the caller's projection asks for.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Any column that is neither _ID nor DATA gets the bucket value. For example,
                    // a projection of _ID, DATA and any third name turns the first row into "3",
                    // "/pics/a3.png", "A".
                    values[i] = projection[i].equals(MediaStore.Images.Media._ID) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.DATA) ? row[1] : row[2];
                }
                c.addRow(values);
            }
            return c;
        }

        /**
         * The remaining provider methods are stubs. onCreate returns true so the provider counts
         * as started.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void images() {
        // Runs before each test, so the activity's MediaStore queries reach this provider when it
        // loads.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
    }

    private static RecyclerView shown(Gallery a) {
        RecyclerView grid = a.findViewById(R.id.grid);
        // Without a measured size the RecyclerView binds no children and getChildAt returns null.
        // Idling the main looper then runs posted adapter and layout work before the views are
        // read.
        grid.measure(480, 800);
        grid.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    @Test
    public void picksAPhotoForTheCallersRow() {
        // With EnterName and iD set, the pick is expected to come back as result 11, with the path
        // under "Uname" and the id echoed back.
        Intent intent = new Intent().putExtra("EnterName", "pic").putExtra("iD", 4);
        Gallery a = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        RecyclerView grid = shown(a);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Child 1 is the second provider row, so the picked path must be a2.
        grid.getChildAt(1).findViewById(R.id.grid_item_image).performClick();
        assertEquals(11, shadowOf(a).getResultCode());
        assertEquals("/pics/a2.png", shadowOf(a).getResultIntent().getStringExtra("Uname"));
        assertEquals(4, shadowOf(a).getResultIntent().getIntExtra("iD", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void listsAlbumsAndPicksFromOne() {
        Gallery a = Robolectric.buildActivity(Gallery.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        // Tab 1 switches the same grid to the album list.
        tabs.getTabAt(1).select();
        RecyclerView list = shown(a);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.album_title)).getText().toString());
        // Each subtitle is the image count of its bucket: 2 for A and 1 for B.
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.album_subtitle)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.album_subtitle)).getText().toString());

        // Child 1 is album B, which shows only its single image.
        list.getChildAt(1).performClick();
        list = shown(a);
        assertEquals(1, list.getAdapter().getItemCount());
        // Back from inside an album returns to the album list instead of closing the screen, as
        // the isFinishing check confirms.
        a.onBackPressed();
        assertEquals(2, shown(a).getAdapter().getItemCount());
        assertFalse(a.isFinishing());

        // Child 0 is album A, and its first image is a3 because rows are newest first.
        list.getChildAt(0).performClick();
        shown(a).getChildAt(0).findViewById(R.id.grid_item_image).performClick();
        // Without the caller's extras, the pick returns result 3 and the path under "GalleryPic".
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals("/pics/a3.png", shadowOf(a).getResultIntent().getStringExtra("GalleryPic"));
    }
}
