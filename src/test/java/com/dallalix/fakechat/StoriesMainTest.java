/*
 * Tests the story feed against a seeded database. setUp creates the default tables and your own
 * story, and each test adds contacts with a chosen status and story rows. The feed shows a tile at
 * position 0 that opens AddStory, then "Your story", then each contact whose status is "yes" and
 * whose story table has rows. Tapping a tile's image starts PlayStory with the table id, name and
 * picture that the test reads from the started intent.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.fakecall.AppIds;
import app.fakecall.ChatCreator;
import app.fakecall.ChatDatabaseHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The story feed: what it lists and where its tiles lead. */
@RunWith(RobolectricTestRunner.class)
public class StoriesMainTest {
    private ChatDatabaseHelper db;

    @Before
    public void setUp() {
        db = new ChatDatabaseHelper(RuntimeEnvironment.getApplication());
        db.createDefaultTables();
        story("MyStory", "1", "/s/mine.png");
    }

    private void contact(int id, String name, String status) {
        // Checking the returned id ties each "Story" plus id table to its chat; ids must come out
        // 1, 2, 3 … on the fresh database.
        assertEquals(id, new ChatCreator().create(name, 0, "/p/" + id + ".png", RuntimeEnvironment.getApplication()));
        ContentValues cv = new ContentValues();
        cv.put("Status", status);
        db.updateRow("ChatTables", cv, "TableID=?", new String[]{String.valueOf(id)});
    }

    private void story(String table, String type, String url) {
        db.createTable(table, "StoryType String,StoryUrl String");
        ContentValues cv = new ContentValues();
        cv.put("StoryType", type); cv.put("StoryUrl", url);
        db.insertRow(table, cv);
    }

    private View tile(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so it only works for tiles on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void listsYourStoryAndContactsWhoseStatusIsYes() {
        // Bob has a story but status "no", and Cid has "yes" but no story table; both are left
        // out, so the count is 4.
        contact(1, "Anna", "yes"); story("Story1", "1", "/s/a1.png"); story("Story1", "1", "/s/a2.png");
        contact(2, "Bob", "no"); story("Story2", "1", "/s/b.png");
        contact(3, "Cid", "yes");
        contact(4, "Dan", "yes"); story("Story4", "2", "/s/d.mp4");
        StoriesMain feed = Robolectric.buildActivity(StoriesMain.class).setup().get();
        RecyclerView list = feed.findViewById(AppIds.stories_list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Your story", text(tile(list, 1), AppIds.story_user_name));
        // Your own tile hides its caption, while Anna's caption shows her row count, 2.
        assertEquals(View.INVISIBLE, tile(list, 1).findViewById(AppIds.story_caption).getVisibility());
        assertEquals("Anna", text(tile(list, 2), AppIds.story_user_name));
        assertEquals("2", text(tile(list, 2), AppIds.story_caption));
        assertEquals("Dan", text(tile(list, 3), AppIds.story_user_name));

        tile(list, 3).findViewById(AppIds.story_img).performClick();
        Intent play = shadowOf(feed).getNextStartedActivity();
        assertEquals(PlayStory.class.getName(), play.getComponent().getClassName());
        assertEquals(4, play.getIntExtra("TableId", 0));
        assertEquals("Dan", play.getStringExtra("UserName"));
        assertEquals("/p/4.png", play.getStringExtra("UserPicture"));
        tile(list, 1).findViewById(AppIds.story_img).performClick();
        play = shadowOf(feed).getNextStartedActivity();
        // Your own story is opened with TableId -1.
        assertEquals(-1, play.getIntExtra("TableId", 0));
        assertEquals("Your story", play.getStringExtra("UserName"));
        tile(list, 0).findViewById(AppIds.my_story_img).performClick();
        assertEquals(AddStory.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        feed.findViewById(AppIds.back_btn).performClick();
        assertTrue(feed.isFinishing());
    }

    @Test
    public void aContactTileShownInAReusedViewKeepsItsCountAndRing() {
        // Twelve contacts with one story each give 14 items: the two fixed tiles plus 12, at
        // positions 0 to 13.
        for (int id = 1; id <= 12; id++) {
            contact(id, "C" + id, "yes"); story("Story" + id, "1", "/s/" + id + ".png");
        }
        StoriesMain feed = Robolectric.buildActivity(StoriesMain.class).setup().get();
        RecyclerView list = feed.findViewById(AppIds.stories_list);
        // Twenty scrolls of 200 px; the last assertion checks that they reached position 13.
        for (int step = 0; step < 20; step++) {
            list.scrollBy(0, 200);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Positions 0 and 1 are skipped because they are the fixed tiles. Every contact
                // tile, even in a reused view, must show its caption and avatar.
                if (list.getChildAdapterPosition(child) > 1) {
                    assertEquals(View.VISIBLE, child.findViewById(AppIds.story_caption).getVisibility());
                    assertEquals(View.VISIBLE, child.findViewById(AppIds.story_avatar).getVisibility());
                }
            }
        }
        assertEquals(13, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
    }
}
