/*
 * Tests the screen that switches a chat's story status. It lists the chats created with type 0 and
 * leaves out the one created with type 1, so two rows appear. Each row's switch writes "yes" or
 * "no" to the Status column of only its own ChatTables row, and shows or hides that row's status
 * background to match.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.fakecall.ChatCreator;
import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SetStatusTest {

    /**
     * Reads Status for one TableID. It assumes the row exists, because the result of moveToFirst
     * is not checked.
     */
    private static String status(ChatDatabaseHelper helper, int id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT Status FROM ChatTables WHERE TableID=?", new String[]{"" + id});
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void togglesTheStoryStatusOfAChat() {
        Context ctx = RuntimeEnvironment.getApplication();
        int ann = new ChatCreator().create("Ann", 0, "", ctx);
        new ChatCreator().create("Team", 1, "", ctx);
        int bob = new ChatCreator().create("Bob", 0, "", ctx);
        ChatDatabaseHelper helper = new ChatDatabaseHelper(ctx);

        SetStatus a = Robolectric.buildActivity(SetStatus.class).setup().get();
        RecyclerView list = a.findViewById(R.id.RecyclerViewID);
        // Measuring and laying out the list makes RecyclerView create and bind its rows; without
        // this getChildAt returns null.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Row order is not asserted, so Ann's row is picked by its name.
        if (!((TextView) row.findViewById(R.id.MsgName)).getText().toString().equals("Ann")) row = list.getChildAt(1);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.MsgName)).getText().toString());
        Switch toggle = row.findViewById(R.id.moreM);
        assertFalse(toggle.isChecked());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.statusBG).getVisibility());

        toggle.performClick();
        assertEquals("yes", status(helper, ann));
        // Bob's row still reads "no", so the toggle wrote only Ann's row.
        assertEquals("no", status(helper, bob));
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusBG).getVisibility());

        toggle.performClick();
        assertEquals("no", status(helper, ann));
        helper.close();
    }

    @Test
    public void aToggledRowKeepsItsStatusWhenScrolledBackIntoView() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Thirty chats make the list taller than 800 px, so scrolling reuses row views.
        for (int i = 1; i <= 30; i++) new ChatCreator().create("C" + i, 0, "", ctx);
        SetStatus a = Robolectric.buildActivity(SetStatus.class).setup().get();
        RecyclerView list = a.findViewById(R.id.RecyclerViewID);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.moreM).performClick();
        // Scrolling 5000 px down and back rebinds position 0 to a reused view. The switch and
        // background must then come from the stored status, not from whatever the view showed
        // before.
        list.scrollBy(0, 5000);
        list.scrollBy(0, -5000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((Switch) row.findViewById(R.id.moreM)).isChecked());
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusBG).getVisibility());
    }
}
