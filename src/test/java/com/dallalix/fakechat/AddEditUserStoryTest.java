/*
 * Drives the story flow under Robolectric. The feed's add button opens AddStory, a tile there
 * opens AddEditUserStory, and a simulated gallery pick hands it an image or a video. Each test
 * starts from fresh default tables holding one chat, Anna, as TableID 1. It then checks the stored
 * story row, the copied file, the chat's Status column and the names the feed lists. A local
 * content provider answers content types, the resolver serves the bytes, and a shadow gives a
 * video frame where a test needs one.
 */
package com.dallalix.fakechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.fakecall.AppIds;
import app.fakecall.ChatCreator;
import app.fakecall.ChatDatabaseHelper;
import java.io.File;
import java.io.ByteArrayInputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Adding and removing stories: StoriesMain -> AddStory -> AddEditUserStory, the picker's result, the feed. */
@RunWith(RobolectricTestRunner.class)
public class AddEditUserStoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ChatDatabaseHelper db;

    /** The picker's content types; the bytes are registered with the content resolver. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The type depends only on the path's ending: .mp4 is a video and anything else a PNG
         * image.
         */
        @Override public String getType(Uri uri) { return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/png"; }
        /**
         * Only getType has behaviour; queries return null and writes change nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A video's frame: Robolectric's retriever has none for a file whose name is made at run time. */
    @Implements(MediaMetadataRetriever.class)
    public static class FrameRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Every call returns a blank 4x4 bitmap, so the editor has a frame to save as the video's
         * .jpg thumbnail.
         */
        @Implementation protected Bitmap getFrameAtTime() { return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); }
    }

    @Before
    public void setUp() {
        db = new ChatDatabaseHelper(ctx);
        db.createDefaultTables();
        // Anna gets TableID 1, the first free id in fresh tables, which status() and the Story1
        // table rely on.
        new ChatCreator().create("Anna", 0, "", ctx);
        Robolectric.setupContentProvider(Media.class, "test.media");
        for (String n : new String[]{"pic.png", "clip.mp4"}) {
            // Each URI's stream holds the bytes of its own name, e.g. 7 bytes for pic.png, so a
            // copied file is never empty.
            shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(Uri.parse("content://test.media/" + n), () -> new ByteArrayInputStream(n.getBytes()));
        }
    }

    /** Opens AddStory from the feed's add button and the editor from its tile at {@code position}. */
    private AddEditUserStory openEditor(int position) {
        StoriesMain feed = Robolectric.buildActivity(StoriesMain.class).setup().get();
        feed.findViewById(AppIds.add_story_btn).performClick();
        // The intent that the add button started is taken from the feed's shadow to build
        // AddStory.
        AddStory add = Robolectric.buildActivity(AddStory.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView grid = add.findViewById(AppIds.storyList);
        // findViewHolderForAdapterPosition returns null for a holder that is not laid out, so this
        // relies on setup() having laid out the grid.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(AppIds.storyImage).performClick();
        return Robolectric.buildActivity(AddEditUserStory.class, shadowOf(add).getNextStartedActivity()).setup().get();
    }

    private void pick(AddEditUserStory editor, String name) {
        editor.findViewById(AppIds.add_story_button).performClick();
        // The editor must start an ACTION_PICK for a result; receiveResult then delivers the
        // chosen URI as the picker's answer.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.media/" + name)));
        // Idling the main looper runs the work the result posted, so the row and the file exist
        // before the asserts.
        shadowOf(getMainLooper()).idle();
    }

    private String[] row(String table) {
        // rowid DESC puts the latest insert first. The third element is the row count as text, and
        // null means the table is empty.
        try (Cursor c = db.queryRows(table, new String[]{"StoryType", "StoryUrl"}, null, null, null, null, "rowid DESC", null)) {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1), String.valueOf(c.getCount())} : null;
        }
    }

    private String status() {
        // Reads the Status of Anna's chat, TableID 1.
        try (Cursor c = db.queryRows("ChatTables", new String[]{"Status"}, "TableID=?", new String[]{"1"}, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private String feedNames() {
        StoriesMain feed = Robolectric.buildActivity(StoriesMain.class).setup().get();
        RecyclerView list = feed.findViewById(AppIds.stories_list);
        StringBuilder names = new StringBuilder();
        // Position 0 is skipped, so only later entries are read, each name followed by ';'.
        for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
            names.append(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(AppIds.story_user_name)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void addsAnImageAsYourselfAndTheFeedShowsIt() {
        assertEquals("", feedNames());
        AddEditUserStory editor = openEditor(0);
        pick(editor, "pic.png");
        String[] r = row("MyStory");
        // StoryType 1 marks an image; the video test expects 2.
        assertEquals("1", r[0]);
        File saved = new File(r[1]);
        // The owner's files go under Users/u-1/Story, while Anna's go under Users/u1/Story in the
        // video test.
        assertEquals(new File(ctx.getFilesDir(), "Users/u-1/Story").getAbsolutePath(), saved.getParent());
        assertTrue(saved.getName().startsWith("story_") && saved.getName().endsWith(".png"));
        assertTrue(saved.length() > 0);
        assertEquals(1, ((RecyclerView) editor.findViewById(AppIds.recycler_view)).getAdapter().getItemCount());
        // A story of the owner's own leaves Anna's Status at no.
        assertEquals("no", status());
        assertEquals("Your story;", feedNames());
    }

    @Test
    @Config(shadows = FrameRetriever.class)
    public void addsAVideoForAContactWithItsFrame() {
        AddEditUserStory editor = openEditor(1);
        pick(editor, "clip.mp4");
        String[] r = row("Story1");
        assertEquals("2", r[0]);
        File video = new File(r[1]);
        assertEquals(new File(ctx.getFilesDir(), "Users/u1/Story").getAbsolutePath(), video.getParent());
        assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
        // The thumbnail sits beside the video, with .jpg in place of .mp4.
        assertTrue(new File(r[1].replace(".mp4", ".jpg")).length() > 0);
        // A contact's first story sets that chat's Status to yes.
        assertEquals("yes", status());
        assertEquals("Anna;", feedNames());
    }

    @Test
    public void aVideoWithoutAFrameIsNotRecorded() {
        AddEditUserStory editor = openEditor(1);
        pick(editor, "clip.mp4");
        assertNull(row("Story1"));
        assertEquals("no", status());
        assertEquals(0, ((RecyclerView) editor.findViewById(AppIds.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void removesStoriesAndTheLastOneClearsTheStatus() {
        AddEditUserStory editor = openEditor(1);
        pick(editor, "pic.png");
        pick(editor, "pic.png");
        // Two picks of the same file give two rows; the newest path is kept so its deletion can be
        // checked.
        String newest = row("Story1")[1];
        assertEquals("2", row("Story1")[2]);
        RecyclerView list = editor.findViewById(AppIds.recycler_view);
        // Position 0 must be the newest story, since deleting it removes the file saved as newest.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(AppIds.story_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(new File(newest).exists());
        String older = row("Story1")[1];
        assertEquals("1", row("Story1")[2]);
        // One story remains, so Status stays yes.
        assertEquals("yes", status());
        // The list is measured and laid out again so a holder exists for position 0 after the
        // removal.
        list.measure(0, 0); list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(AppIds.story_delete).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(row("Story1"));
        assertFalse(new File(older).exists());
        // Removing the last story sets Status back to no, and Anna drops out of the feed.
        assertEquals("no", status());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("", feedNames());
    }
}
