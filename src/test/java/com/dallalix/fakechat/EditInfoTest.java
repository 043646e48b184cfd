/*
 * Checks that EditInfo edits the two header texts of a chat's message table and writes them back
 * into that table's header row. The setup builds Tbl7 in FakeChatDB.db with a header row marked by
 * PicMsgs 111 and one ordinary message. rows reads the table back as SendMsgs|RecvMsgs|PicMsgs
 * strings, so both the changed and the untouched rows can be compared. The iD extra 7 points the
 * screen at Tbl7.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fakecall.AppIds;

@RunWith(RobolectricTestRunner.class)
public class EditInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createChatTable() {
        // The table and header row as FakeChatNew creates them for chat 7.
        SQLiteDatabase db = context.openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Tbl7(SendMsgs String, RecvMsgs String, PicMsgs INT, ReActions String, VoiceRec String);");
        // The doubled quote is SQL escaping for the apostrophe, so the stored text equals the
        // Info1 extra exactly.
        db.execSQL("INSERT INTO Tbl7 (SendMsgs, RecvMsgs, PicMsgs) VALUES('You''re friends on Facebook','Lives in UK',111);");
        // The NULL RecvMsgs comes back from getString as null, and concatenation turns it into the
        // text null, as in hi|null|0.
        db.execSQL("INSERT INTO Tbl7 (SendMsgs, RecvMsgs, PicMsgs) VALUES('hi',null,0);");
        db.close();
    }

    private EditInfo start() {
        // Info1 and Info2 prefill the two fields; the first test checks that the first field shows
        // Info1.
        Intent intent = new Intent(context, EditInfo.class)
                .putExtra("Info1", "You're friends on Facebook")
                .putExtra("Info2", "Lives in UK")
                .putExtra("iD", 7);
        return Robolectric.buildActivity(EditInfo.class, intent).setup().get();
    }

    private String[] rows() {
        SQLiteDatabase db = context.openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("Select * from Tbl7", null);
        // The array is sized from getCount, and each moved-to row fills the next slot.
        String[] out = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) out[i] = c.getString(0) + "|" + c.getString(1) + "|" + c.getInt(2);
        c.close();
        db.close();
        return out;
    }

    @Test
    public void writesHeaderRow() {
        EditInfo activity = start();
        EditText first = activity.findViewById(AppIds.sendMsgsInput);
        assertEquals("You're friends on Facebook", first.getText().toString());
        first.setText("Works at the zoo");
        ((EditText) activity.findViewById(AppIds.recvMsgsInput)).setText("Lives in Oslo");
        activity.findViewById(AppIds.saveInfoButton).performClick();

        assertEquals(12, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // Only the header row must change, keeping its 111 marker; the message row stays as it
        // was.
        assertArrayEquals(new String[]{"Works at the zoo|Lives in Oslo|111", "hi|null|0"}, rows());
    }

    @Test
    public void blankFieldWritesNothing() {
        EditInfo activity = start();
        ((EditText) activity.findViewById(AppIds.recvMsgsInput)).setText("");
        activity.findViewById(AppIds.saveInfoButton).performClick();

        // A blank field must block the save: a toast, the screen left open and both rows
        // unchanged.
        assertEquals("Don't leave fields blank", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertArrayEquals(new String[]{"You're friends on Facebook|Lives in UK|111", "hi|null|0"}, rows());
    }
}
