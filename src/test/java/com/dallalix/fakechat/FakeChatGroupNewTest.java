/*
 * Robolectric tests for the group chat screen FakeChatGroupNew. Each test makes a group the way
 * the launcher does, adds members through AddNewUser, and drives the screen by clicking its views
 * and popup items. For every screen the chat starts, the test feeds back a result by hand. Checks
 * then read the per-group tables in FakeChatDB.db directly, and reopen the chat to confirm the
 * list is rebuilt from stored rows. The static helpers share one application context, so every
 * activity and database handle in a test sees the same sandboxed storage.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.ChatCreator;
import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class FakeChatGroupNewTest {

    /**
     * Every helper goes through this one Robolectric application, so all activities and the
     * database file share storage within a test.
     */
    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /** A group as the launcher makes it: default tables, a ChatTables row with isGroup 1. */
    static int newGroup(String name) {
        new ChatDatabaseHelper(ctx()).createDefaultTables();
        // The returned id names the per-group tables Tbl<id> and UTbl<id> that the tests query.
        return new ChatCreator().create(name, 1, "android.resource://com.dallalix.fakechat/" + R.drawable.default_profile_pic, ctx());
    }

    static FakeChatGroupNew open(int tableId) {
        Intent intent = new Intent(ctx(), FakeChatGroupNew.class).putExtra("TableId", tableId);
        // setup() runs create, start and resume, so views are bound before the test touches them.
        return Robolectric.buildActivity(FakeChatGroupNew.class, intent).setup().get();
    }

    /** Adds a member through AddNewUser, as GroupChatSetting starts it. */
    static void addMember(int tableId, String name) {
        // AddNewUser reads the table id under the key "TblID", not "TableId" as the chat screen
        // does.
        addMember(new Intent(ctx(), AddNewUser.class).putExtra("TblID", tableId), name);
    }

    static void addMember(Intent intent, String name) {
        AddNewUser screen = Robolectric.buildActivity(AddNewUser.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.name_input)).setText(name);
        screen.findViewById(R.id.save_button).performClick();
        // Saving must finish with result code 1; any other code fails the helper before the caller
        // goes on.
        assertEquals(1, shadowOf(screen).getResultCode());
    }

    static List<String[]> rows(String sql) {
        // Opens the app's database file directly rather than through any screen, with a fresh
        // handle per call that is closed before returning.
        SQLiteDatabase db = ctx().openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery(sql, null);
        List<String[]> out = new ArrayList<>();
        while (c.moveToNext()) {
            String[] row = new String[c.getColumnCount()];
            // Every column is read with getString, so numbers come back as text (Uid -1 becomes
            // "-1"), which lets tests join a row with "|" and compare a single string.
            for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
            out.add(row);
        }
        c.close();
        db.close();
        return out;
    }

    static void clickPopup(String title) {
        // Only the most recently shown popup is searched, and its click listener is called
        // directly. If no title matches, an AssertionError naming it is thrown.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The row the list shows at a position. */
    static View shown(FakeChatGroupNew chat, int position) {
        RecyclerView list = chat.findViewById(R.id.chatList);
        // In the test there is no real window, so the list is measured and laid out at a fixed 480
        // by 4000 pixels to make it create and bind view holders. Without this,
        // findViewHolderForAdapterPosition returns null and the next line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int shownCount(FakeChatGroupNew chat) {
        // The adapter count includes rows that have not been laid out.
        return ((RecyclerView) chat.findViewById(R.id.chatList)).getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows a word (the layouts' handler-only buttons have no id). */
    static void clickText(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the word, ignoring case, and
        // only the first match is clicked, so the word must pick out the intended view.
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static void type(FakeChatGroupNew chat, String text) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
    }

    static void sendAsMember(FakeChatGroupNew chat, int position) {
        // The order is fixed: send opens the sender popup, and "Send as member" starts
        // SelectGroupUser for a result.
        chat.findViewById(R.id.sendButton).performClick();
        clickPopup("Send as member");
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(SelectGroupUser.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is built from the exact intent the chat sent, so it sees the same extras the
        // chat passed.
        SelectGroupUser select = Robolectric.buildActivity(SelectGroupUser.class, picker.intent).setup().get();
        RecyclerView users = select.findViewById(R.id.usersList);
        // measure(0, 0) is an UNSPECIFIED measure; the layout at 480 by 800 then binds the member
        // rows.
        users.measure(0, 0);
        users.layout(0, 0, 480, 800);
        users.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The picker must finish with code 10. That code and its result intent are then handed
        // back to the chat, which stores the message under the picked member.
        assertEquals(10, shadowOf(select).getResultCode());
        shadowOf(chat).receiveResult(picker.intent, 10, shadowOf(select).getResultIntent());
    }

    @Test
    public void groupFromLauncherOpensWithItsNameAndTables() {
        int id = newGroup("Friends");
        FakeChatGroupNew chat = open(id);
        assertEquals("Friends", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.activeDot).getVisibility());
        // rows() throws on a missing table, so these two zero counts show that both Tbl<id> and
        // UTbl<id> were created and are empty.
        assertEquals(0, rows("Select * from Tbl" + id).size());
        assertEquals(0, rows("Select * from UTbl" + id).size());
        assertEquals(0, shownCount(chat));
    }

    @Test
    public void textsFromMeAndEachMemberAreKeptAfterReopening() {
        int id = newGroup("Team");
        // The chat is opened and finished once before any member exists. The members are then
        // added through AddNewUser, and the chat is opened again afterwards.
        open(id).finish();
        addMember(id, "Ann");
        addMember(id, "Bob");
        FakeChatGroupNew chat = open(id);

        type(chat, "hello all");
        chat.findViewById(R.id.sendButton).performClick();
        clickPopup("Send as me");
        type(chat, "hi from Ann");
        sendAsMember(chat, 0);
        type(chat, "hi from Bob");
        sendAsMember(chat, 1);

        List<String[]> tbl = rows("Select Uid, SendMsgs, MsgType from Tbl" + id);
        assertEquals(3, tbl.size());
        // Uid -1 is the phone owner, and members get their picker position (Ann 0, Bob 1). Own
        // text is stored with MsgType 1 and a member's text with 2.
        assertEquals("-1|hello all|1", String.join("|", tbl.get(0)));
        assertEquals("0|hi from Ann|2", String.join("|", tbl.get(1)));
        assertEquals("1|hi from Bob|2", String.join("|", tbl.get(2)));
        // The input is cleared after each send.
        assertEquals("", ((EditText) chat.findViewById(R.id.messageInput)).getText().toString());

        // A fresh activity can only show these rows by reloading them from the database. Sender
        // names are looked up from the stored Uid.
        FakeChatGroupNew again = open(id);
        assertEquals(3, shownCount(again));
        assertEquals("hello all", text(shown(again, 0), R.id.messageText));
        assertEquals("hi from Ann", text(shown(again, 1), R.id.messageText));
        assertEquals("Ann", text(shown(again, 1), R.id.senderName));
        assertEquals("Bob", text(shown(again, 2), R.id.senderName));
    }

    @Test
    public void digitsOnlyMemberNameAndTextKeepTheirLeadingZeros() {
        int id = newGroup("Digits");
        open(id).finish();
        addMember(id, "007");
        FakeChatGroupNew chat = open(id);
        type(chat, "0042");
        sendAsMember(chat, 0);
        View row = shown(open(id), 0);
        // Both values round-trip as text; a numeric conversion would have turned them into 7 and
        // 42.
        assertEquals("0042", text(row, R.id.messageText));
        assertEquals("007", text(row, R.id.senderName));
    }

    @Test
    public void imageStickerThumbAndDateAreSent() {
        int id = newGroup("Media");
        open(id).finish();
        addMember(id, "Cat");
        FakeChatGroupNew chat = open(id);

        chat.findViewById(R.id.attachPhotoButton).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Attaching starts the system picker. A RESULT_OK answer with a URI shows the preview, and
        // the URI string itself becomes SendMsgs (see the first row below).
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.previewLayout).getVisibility());
        chat.findViewById(R.id.sendButton).performClick();
        clickPopup("Send as me");

        chat.findViewById(R.id.stickerButton).performClick();
        Intent sticker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(AddSticker.class.getName(), sticker.getComponent().getClassName());
        // AddSticker answers with code 8 and the sticker under "EmojiUrl". The sticker is then
        // sent as member 0 with nothing typed.
        shadowOf(chat).receiveResult(sticker, 8, new Intent().putExtra("EmojiUrl", "z5"));
        sendAsMember(chat, 0);

        chat.findViewById(R.id.thumbButton).performClick();
        // The thumb button goes straight to the sender popup with no input and stores
        // "new_big_thumb" with MsgType 6.
        clickPopup("Send as me");

        chat.findViewById(R.id.optionsButton).performClick();
        clickPopup("Add date");
        Intent date = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(DateActivity.class.getName(), date.getComponent().getClassName());
        // A date comes back with code 6 under "GetDate" and is saved without any sender popup, as
        // MsgType 5 under Uid -1.
        shadowOf(chat).receiveResult(date, 6, new Intent().putExtra("GetDate", "Today 10:00"));

        List<String[]> tbl = rows("Select Uid, SendMsgs, MsgType from Tbl" + id);
        assertEquals("-1|" + image + "|3", String.join("|", tbl.get(0)));
        assertEquals("0|z5|7", String.join("|", tbl.get(1)));
        assertEquals("-1|new_big_thumb|6", String.join("|", tbl.get(2)));
        assertEquals("-1|Today 10:00|5", String.join("|", tbl.get(3)));
        assertEquals(4, shownCount(chat));
        assertEquals("Cat", text(shown(chat, 1), R.id.senderName));
        assertEquals("Today 10:00", text(shown(chat, 3), R.id.dateText));
        // A reopened chat shows the same four rows, so none of them lived only in memory.
        assertEquals(4, shownCount(open(id)));

        // Typing after a pick switches to a text send, so the picked sticker's preview goes.
        chat.findViewById(R.id.stickerButton).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, 8, new Intent().putExtra("EmojiUrl", "z6"));
        type(chat, "caption");
        assertEquals(View.GONE, chat.findViewById(R.id.previewLayout).getVisibility());
    }

    @Test
    public void messageIsEditedAndDeleted() {
        int id = newGroup("Edits");
        FakeChatGroupNew chat = open(id);
        for (String s : new String[]{"first", "second"}) {
            type(chat, s);
            chat.findViewById(R.id.sendButton).performClick();
            clickPopup("Send as me");
        }
        shown(chat, 1).findViewById(R.id.messageText).performClick();
        clickPopup("Edit");
        Intent edit = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EditMsg.class.getName(), edit.getComponent().getClassName());
        // EditMsg receives the current text under "EnterName".
        assertEquals("second", edit.getStringExtra("EnterName"));
        // The answer is code 11 with the new text under "Uname" and the list position under "iD".
        // Position 1 here is the "second" message.
        shadowOf(chat).receiveResult(edit, 11, new Intent().putExtra("Uname", "changed").putExtra("iD", 1));
        assertEquals("changed", text(shown(chat, 1), R.id.messageText));

        shown(chat, 0).findViewById(R.id.messageText).performClick();
        clickPopup("Delete");
        // Deleting position 0 removes "first" from both the table and the list, leaving only the
        // edited row.
        List<String[]> tbl = rows("Select SendMsgs from Tbl" + id);
        assertEquals(1, tbl.size());
        assertEquals("changed", tbl.get(0)[0]);
        assertEquals(1, shownCount(chat));
    }

    @Test
    public void callsStartWithTheGroupAndScreenshotIsTaken() {
        int id = newGroup("Callers");
        FakeChatGroupNew chat = open(id);
        chat.findViewById(R.id.voiceIcon).performClick();
        Intent voice = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(VoiceCallNew.class.getName(), voice.getComponent().getClassName());
        // The voice call receives the group name under "name" and a background image under
        // "bgImg".
        assertEquals("Callers", voice.getStringExtra("name"));
        assertNotNull(voice.getStringExtra("bgImg"));
        // Answering with code 9 and no data returns control to the chat before the next button is
        // pressed.
        shadowOf(chat).receiveResult(voice, 9, null);

        // The video button has no id, so it is found by its visible text.
        clickText(chat.getWindow().getDecorView(), "Video");
        Intent video = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(VideoCallNew.class.getName(), video.getComponent().getClassName());
        shadowOf(chat).receiveResult(video, 9, null);

        chat.findViewById(R.id.screenshotButton).performClick();
        assertEquals("Screenshot saved to gallery", ShadowToast.getTextOfLatestToast());
        // The screenshot goes into MediaStore as the first recorded insert, and its display name
        // starts with "screenshot_".
        ContentValues saved = shadowOf(chat.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("screenshot_"));
    }
}
