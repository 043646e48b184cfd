/*
 * Tests MainActivity's entry buttons and chat list with native graphics, checking the rows
 * ChatDatabaseHelper stores in ChatTables and the screens each entry starts. openAddChat clicks an
 * entry by its child index in mainEntries and builds the AddChat screen from the started intent.
 * Tests then save, forward the result with receiveResult and read the reloaded list. Entries 1 and
 * 2 lead to AddChat for a chat and a group, entry 3 to the stories feed, and entry 4 to settings,
 * whose result code 3 carries the picture and dark mode. showsPickedPicture polls until the picked
 * picture is drawn in the launcher's own picture view.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The button argument is a child index in mainEntries. The assertion checks that it started
     * AddChat.
     */
    private AddChat openAddChat(MainActivity main, int button) {
        ((android.view.ViewGroup) main.findViewById(R.id.mainEntries)).getChildAt(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AddChat.class.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(AddChat.class, started.intent).setup().get();
    }

    @Test
    public void chatAndGroupMadeThroughAddChatAreListed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first pass clicks entry 1 and makes a chat named "Chat 0". The second pass clicks
        // entry 2 and makes a group named "Chat 1".
        for (int isGroup = 0; isGroup <= 1; isGroup++) {
            AddChat addChat = openAddChat(main, 1 + isGroup);
            ((EditText) addChat.findViewById(R.id.nameInput)).setText("Chat " + isGroup);
            addChat.findViewById(R.id.saveButton).performClick();
            assertTrue(addChat.isFinishing());
            assertEquals(1, shadowOf(addChat).getResultCode());
            if (isGroup == 0) {
                // The first chat's last message is older than the group made next.
                ContentValues older = new ContentValues();
                older.put("LastMsgDate", "2020-01-01 10:00:00");
                // TableID 1 is the chat, because table ids follow creation order, as the check on
                // the second row confirms.
                new ChatDatabaseHelper(main).updateRow("ChatTables", older, "TableID=?", new String[]{"1"});
            }
            shadowOf(main).receiveResult(addChat.getIntent(), 1, null);
        }

        Cursor cursor = new ChatDatabaseHelper(main).queryRows("ChatTables",
                new String[]{"MsgName", "isGroup", "ChatColor", "TableID"}, null, null, null, null, "TableID", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Chat 0", cursor.getString(0));
        assertEquals(0, cursor.getInt(1));
        assertEquals("c1", cursor.getString(2));
        cursor.moveToNext();
        assertEquals(1, cursor.getInt(1));
        assertEquals(2, cursor.getInt(3));
        cursor.close();

        ListView list = main.findViewById(R.id.chatList);
        assertEquals(2, list.getAdapter().getCount());
        TextView firstName = list.getAdapter().getView(0, null, list).findViewById(R.id.chatName);
        // The group is listed first because its LastMsgDate is newer than the backdated chat's.
        assertEquals("Chat 1", firstName.getText().toString());
        for (int i = 0; i < 2; i++) {
            String[] chat = (String[]) list.getAdapter().getItem(i);
            list.performItemClick(null, i, 0);
            Intent opened = shadowOf(main).getNextStartedActivity();
            // Each list item is a String array, with index 3 holding "1" for a group and index 2
            // holding the table id. A group must open FakeChatGroupNew and a chat FakeChatNew,
            // each passing that id as TableId.
            assertEquals(chat[3].equals("1") ? FakeChatGroupNew.class.getName() : FakeChatNew.class.getName(),
                    opened.getComponent().getClassName());
            assertEquals(Integer.parseInt(chat[2]), opened.getIntExtra("TableId", -1));
        }
    }

    @Test
    public void chatNamedWithDigitsKeepsItsLeadingZeros() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddChat addChat = openAddChat(main, 1);
        ((EditText) addChat.findViewById(R.id.nameInput)).setText("007");
        addChat.findViewById(R.id.saveButton).performClick();
        shadowOf(main).receiveResult(addChat.getIntent(), 1, null);
        ListView list = main.findViewById(R.id.chatList);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.chatName);
        // A name made only of digits must keep its leading zeros in the list.
        assertEquals("007", name.getText().toString());
    }

    @Test
    public void storiesEntryOpensTheFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.mainEntries)).getChildAt(3).performClick();
        assertEquals(StoriesMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for Glide to show the picked red picture as the launcher's own picture. */
    private boolean showsPickedPicture(MainActivity main) throws InterruptedException {
        ImageView picture = main.findViewById(R.id.myPicture);
        // Polls up to 250 times, 20 ms apart (about 5 seconds). Each round idles the main looper,
        // so work finished on other threads can post its result and be drawn.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (picture.getDrawable() instanceof BitmapDrawable) {
                Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
                int centre = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
                // A centre pixel with red above 200 and green below 50 is taken as the picked
                // picture, not the default one.
                if (Color.red(centre) > 200 && Color.green(centre) < 50) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void settingsResultAppliesDarkModeAndMyPicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.view.ViewGroup) main.findViewById(R.id.mainEntries)).getChildAt(4).performClick();
        Intent settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MySettings.class.getName(), settingsIntent.getComponent().getClassName());
        MySettings settings = Robolectric.buildActivity(MySettings.class, settingsIntent).setup().get();
        // Answers the picture picker started from the usr view with a file Uri.
        ChatBotsTest.answer(settings, settings.findViewById(R.id.usr), Activity.RESULT_OK,
                new Intent().setData(ChatBotsTest.picture(main, "me.png")));
        settings.onBackPressed();
        shadowOf(main).receiveResult(settingsIntent, 3, shadowOf(settings).getResultIntent());
        assertTrue(showsPickedPicture(main));

        // A freshly built MainActivity must show the same picture, so the choice has to be stored,
        // not only held by the first instance.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(showsPickedPicture(restarted));
        // A result whose MyPrImg extra is null must leave the current picture in place.
        shadowOf(restarted).receiveResult(settingsIntent, 3, new Intent().putExtra("MyPrImg", (String) null));
        assertTrue(showsPickedPicture(restarted));

        // DarkMood 1 in the result switches the process-wide default night mode to YES.
        shadowOf(main).receiveResult(settingsIntent, 3, new Intent().putExtra("DarkMood", 1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void addChatWithoutNameCreatesNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddChat addChat = openAddChat(main, 1);
        // Saving without a name keeps AddChat open, adds no row and leaves the result canceled.
        addChat.findViewById(R.id.saveButton).performClick();
        assertFalse(addChat.isFinishing());
        Cursor cursor = new ChatDatabaseHelper(main).queryRows("ChatTables", null, null, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(addChat).getResultCode());
    }
}
