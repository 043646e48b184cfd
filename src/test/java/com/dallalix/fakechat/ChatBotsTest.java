package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fakecall.AppIds;
import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatBotsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createTables() {
        new ChatDatabaseHelper(context).createDefaultTables();
    }

    static String query(Context context, String sql) {
        SQLiteDatabase db = context.openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(sql, null);
        StringBuilder out = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) out.append(i == 0 ? "" : "|").append(c.getString(i));
            out.append(";");
        }
        c.close();
        db.close();
        return out.toString();
    }

    /** Creates a bot through AddChatBot as ChatBotActivity starts it; returns the result code. */
    static int addBot(Context context, String name, int botType) {
        AddChatBot add = Robolectric.buildActivity(AddChatBot.class,
                new Intent(context, AddChatBot.class).putExtra("botType", botType)).setup().get();
        ((EditText) add.findViewById(AppIds.nameInput)).setText(name);
        add.findViewById(AppIds.saveButton).performClick();
        assertTrue(add.isFinishing());
        return shadowOf(add).getResultCode();
    }

    @Test
    public void addChatBotCreatesAdvancedAndSimpleBots() {
        assertEquals(1, addBot(context, "Helper", 1));
        assertEquals(1, addBot(context, "Counter", 0));
        assertEquals("Helper|1|null|1;Counter|2|null|0;", query(context, "Select * from ChatBotTables"));
        assertEquals("AiBotChat1;SqBotChat2;", query(context,
                "Select name from sqlite_master where name like '%BotChat%' order by name"));
    }

    @Test
    public void addChatBotRefusesAnEmptyName() {
        AddChatBot add = Robolectric.buildActivity(AddChatBot.class,
                new Intent(context, AddChatBot.class).putExtra("botType", 1)).setup().get();
        add.findViewById(AppIds.saveButton).performClick();
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals("", query(context, "Select * from ChatBotTables"));
    }

    @Test
    public void chatBotSelectionReturnsTheChosenBot() {
        addBot(context, "Helper", 1);
        addBot(context, "Counter", 0);
        ChatBotSelection selection = Robolectric.buildActivity(ChatBotSelection.class).setup().get();
        RecyclerView list = selection.findViewById(AppIds.botRecycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Newest first: the simple bot 2, then the advanced bot 1.
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(5, shadowOf(selection).getResultCode());
        assertEquals("1", shadowOf(selection).getResultIntent().getStringExtra("BotID"));
    }
}
