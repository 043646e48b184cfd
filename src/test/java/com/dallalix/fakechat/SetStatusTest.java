package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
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

import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class SetStatusTest {

    private static void addChat(ChatDatabaseHelper helper, String name, int id, int isGroup) {
        ContentValues v = new ContentValues();
        v.put("MsgName", name);
        v.put("TableID", id);
        v.put("MsgPic", "");
        v.put("ActiveAgo", "Active now");
        v.put("isGroup", isGroup);
        v.put("ChatColor", "c1");
        v.put("LastMsgDate", "2026-01-0" + id + " 10:00:00");
        v.put("Status", "no");
        helper.insertRow("ChatTables", v);
    }

    private static String status(ChatDatabaseHelper helper, int id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT Status FROM ChatTables WHERE TableID=?", new String[]{"" + id});
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        return s;
    }

    @Test
    public void togglesTheStoryStatusOfAChat() {
        ChatDatabaseHelper helper = new ChatDatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
        helper.createDefaultTables();
        addChat(helper, "Ann", 1, 0);
        addChat(helper, "Team", 2, 1);
        addChat(helper, "Bob", 3, 0);

        SetStatus a = Robolectric.buildActivity(SetStatus.class).setup().get();
        RecyclerView list = a.findViewById(R.id.RecyclerViewID);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.MsgName)).getText().toString());
        Switch toggle = row.findViewById(R.id.moreM);
        assertFalse(toggle.isChecked());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.statusBG).getVisibility());

        toggle.performClick();
        assertEquals("yes", status(helper, 1));
        assertEquals("no", status(helper, 3));
        assertEquals(View.VISIBLE, row.findViewById(R.id.statusBG).getVisibility());

        toggle.performClick();
        assertEquals("no", status(helper, 1));
    }
}
