/*
 * Robolectric tests for the one-to-one chat screen FakeChatNew, opened from MainActivity's chat
 * list the way a user reaches it. Before each test a chat named "Anna" is created with a generated
 * PNG as its picture. Tests then send, edit and mark messages, or answer the screens the chat
 * starts with hand-made results. They check the stored rows of Tbl<tableId>, the ChatTables
 * columns, the bound list rows and the started intents. Bot tests seed reply tables, turn
 * auto-chat on through the settings result, and advance the main looper's clock to release
 * scheduled replies.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fakecall.ChatCreator;

@RunWith(RobolectricTestRunner.class)
public class FakeChatNewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private int tableId;
    /**
     * The controller from the latest open(), kept so a test can drive that activity through pause,
     * stop and destroy.
     */
    private ActivityController<FakeChatNew> opened;

    @Before
    public void createChat() throws Exception {
        // Flag 0 and the generated picture's path go to ChatCreator; the returned id names Tbl<id>
        // and the Users/u<id> folders checked below.
        tableId = new ChatCreator().create("Anna", 0, picture("anna.png").getPath(), app);
    }

    /** Opens the chat from the launcher's list. */
    private FakeChatNew open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking position 0, the chat made in createChat, starts the chat for a result. The
        // check below shows the intent carries this chat's id under "TableId".
        shadowOf((ListView) main.findViewById(R.id.chatList)).performItemClick(0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(tableId, intent.getIntExtra("TableId", 0));
        // The chat is built from MainActivity's exact intent, so it sees the same extras.
        opened = Robolectric.buildActivity(FakeChatNew.class, intent).setup();
        // Runs work the chat posted to the main looper during setup, so the list is filled before
        // a test reads it.
        idle();
        return opened.get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 ARGB bitmap is written as PNG at quality 100; an existing file of that
            // name is overwritten.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A gallery answer: a content URI whose name and bytes the resolver serves. */
    private Intent pickedPicture(int id) throws Exception {
        Uri uri = Uri.parse("content://gallery.test/images/" + id);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        // The fake cursor reports a first row and answers any column with "pic<id>.png", so a name
        // lookup on this URI succeeds.
        resolver.setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public String getString(int column) { return "pic" + id + ".png"; }
            @Override public void close() { }
        });
        File source = picture("src" + id + ".png");
        // A new stream is opened on each call, so the chat can read the picture more than once. A
        // missing source file fails the test.
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(source);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        return new Intent().setData(uri);
    }

    /** Clicks the item with this title in the last popup menu. */
    private void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            // contentEquals compares against the CharSequence title without converting it first.
            if (title.contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
                // Idling after the click runs whatever the chosen item posted before the test
                // checks its effects.
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private void chatMenu(FakeChatNew chat, String title) {
        // Tapping the status text is how the chat-wide menu is opened.
        chat.findViewById(R.id.statusText).performClick();
        choose(title);
    }

    /** The screen the chat started last, checked by class. */
    private Intent started(FakeChatNew chat, Class<?> screen) {
        // This consumes the next started-for-result intent, so consecutive calls walk through the
        // started screens in order.
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    /** SendMsgs, RecvMsgs, PicMsgs, ReActions, VoiceRec of Tbl<TableId>, in rowid order. */
    private List<String[]> rows() {
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        // Ordering by rowid gives insertion order, so index 0 is the oldest row.
        Cursor c = db.rawQuery("Select SendMsgs, RecvMsgs, PicMsgs, ReActions, VoiceRec from Tbl" + tableId + " order by rowid", null);
        List<String[]> rows = new ArrayList<>();
        while (c.moveToNext()) rows.add(new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)});
        c.close();
        db.close();
        return rows;
    }

    private String chatColumn(String column) {
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        Cursor c = db.rawQuery("Select " + column + " from ChatTables where TableID = ?", new String[]{"" + tableId});
        // This assumes the ChatTables row exists; with no row, getString would throw.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    private void assertRow(int index, String sent, String received, int kind) {
        String[] row = rows().get(index);
        assertEquals(sent, row[0]);
        assertEquals(received, row[1]);
        // PicMsgs is compared in its text form, so kind 0 matches "0".
        assertEquals(String.valueOf(kind), row[2]);
    }

    /** The bound row view at a list position. */
    private View row(FakeChatNew chat, int position) {
        RecyclerView list = chat.findViewById(R.id.chatRecycler);
        // The list is laid out at 480 by 6000 so that rows down to the positions these tests use
        // are bound and findViewHolderForAdapterPosition does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(FakeChatNew chat, int position) {
        return ((TextView) row(chat, position).findViewById(R.id.messageText)).getText().toString();
    }

    private void send(FakeChatNew chat, String text, String sender) {
        ((EditText) chat.findViewById(R.id.messageInput)).setText(text);
        chat.findViewById(R.id.sendButton).performClick();
        // A null sender means no popup is expected, as when auto-chat is on and the send button
        // posts directly.
        if (sender != null) choose(sender);
    }

    /** Opens the row's message menu and picks an item. */
    private void messageMenu(FakeChatNew chat, int position, int view, String title) {
        row(chat, position).findViewById(view).performClick();
        choose(title);
    }

    @Test
    public void textAndEmojiOnlyTextSavedAsMeAndAsContact() {
        FakeChatNew chat = open();
        send(chat, "Hello", "Send as me");
        send(chat, "Hi there", "Send as contact");
        send(chat, "\uD83D\uDE00\uD83D\uDE00", "Send as me");
        send(chat, "\uD83D\uDE0A", "Send as contact");
        // Row 0 already exists before any send. Each send appends one row, filling SendMsgs when
        // sent as me and RecvMsgs when sent as contact and leaving the other null.
        assertRow(0, "You're friends on Facebook", "Lives in UK", 111);
        assertRow(1, "Hello", null, 0);
        assertRow(2, null, "Hi there", 0);
        // Text made only of emoji is stored with kind 6; plain text gets kind 0.
        assertRow(3, "\uD83D\uDE00\uD83D\uDE00", null, 6);
        assertRow(4, null, "\uD83D\uDE0A", 6);
        // Each send stamps LastMsgDate in ChatTables in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(chatColumn("LastMsgDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // A second open rebuilds the list from the table, proving the rows persisted.
        FakeChatNew reopened = open();
        assertEquals("Hello", text(reopened, 1));
        assertEquals("Hi there", text(reopened, 2));
        assertEquals("\uD83D\uDE0A", text(reopened, 4));
        assertEquals("Anna", ((TextView) reopened.findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void digitsOnlyTextKeepsItsLeadingZeros() {
        send(open(), "007", "Send as contact");
        assertRow(1, null, "007", 0);
        // "007" round-trips as text in both the table and the view; a numeric conversion would
        // give 7.
        assertEquals("007", text(open(), 1));
    }

    @Test
    public void photoStickerAndThemeEmojiSavedOnBothSides() throws Exception {
        // The read permission is granted up front, and the attach click is then expected to start
        // the picker straight away.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FakeChatNew chat = open();
        // Each round uses its own URI and source file: 1 for me, then 2 for the contact.
        int picture = 1;
        // Each pass appends three rows in order (photo, sticker, emoji), so rows 1 to 3 are sent
        // as me and rows 4 to 6 as the contact.
        for (String sender : new String[]{"Send as me", "Send as contact"}) {
            chat.findViewById(R.id.attachButton).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, pickedPicture(picture++));
            assertEquals(View.VISIBLE, chat.findViewById(R.id.pickedImageLayout).getVisibility());
            chat.findViewById(R.id.sendButton).performClick();
            choose(sender);

            chat.findViewById(R.id.stickerButton).performClick();
            shadowOf(chat).receiveResult(started(chat, AddSticker.class), 8, new Intent().putExtra("EmojiUrl", "z5"));
            chat.findViewById(R.id.sendButton).performClick();
            choose(sender);

            // The emoji button needs no picker; it goes straight to the sender popup, and the
            // stored value is checked below.
            chat.findViewById(R.id.emojiButton).performClick();
            choose(sender);
        }
        // Photo file names are generated, so the paths are read back from the table and checked
        // for folder and existence rather than an exact name.
        String sentPhoto = rows().get(1)[0];
        String receivedPhoto = rows().get(4)[1];
        assertRow(1, sentPhoto, null, 1);
        assertRow(4, null, receivedPhoto, 1);
        String folder = new File(app.getFilesDir(), "Users/u" + tableId + "/Messages/img").getPath();
        assertTrue(sentPhoto.startsWith(folder) && new File(sentPhoto).exists());
        assertTrue(receivedPhoto.startsWith(folder) && new File(receivedPhoto).exists());
        assertRow(2, "z5", null, 3);
        assertRow(5, null, "z5", 3);
        assertRow(3, "e10", null, 7);
        assertRow(6, null, "e10", 7);
        // The preview is hidden once the photo has been sent.
        assertEquals(View.GONE, chat.findViewById(R.id.pickedImageLayout).getVisibility());

        FakeChatNew reopened = open();
        assertNotNull(row(reopened, 1).findViewById(R.id.sentPhoto));
        assertNotNull(row(reopened, 4).findViewById(R.id.receivedPhoto));
        assertNotNull(row(reopened, 5).findViewById(R.id.stickerImage));
        // The emoji row's image view must actually hold a drawable after reopening, not just
        // exist.
        assertNotNull(((ImageView) row(reopened, 3).findViewById(R.id.stickerImage)).getDrawable());
    }

    @Test
    public void dateRowFromDateScreen() {
        FakeChatNew chat = open();
        chatMenu(chat, "Add date");
        Intent date = started(chat, DateActivity.class);
        // DateActivity answers with code 6 under "GetDate". The date is stored in SendMsgs with
        // kind 2, unlike the group screen's type 5.
        shadowOf(chat).receiveResult(date, 6, new Intent().putExtra("GetDate", "MON AT 10:30"));
        assertRow(1, "MON AT 10:30", null, 2);
        assertEquals("MON AT 10:30", ((TextView) row(open(), 1).findViewById(R.id.dateText)).getText().toString());
    }

    @Test
    public void voiceMessageRecordedSavedAndPlayed() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        FakeChatNew chat = open();
        for (String sender : new String[]{"Send as me", "Send as contact"}) {
            // The mic button shows the recording bar right away.
            chat.findViewById(R.id.micButton).performClick();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.voiceRecordLayout).getVisibility());
            // Advancing the main looper's clock by 2100 ms lets the recording timer reach "0:02".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals("0:02", ((TextView) chat.findViewById(R.id.recordHintText)).getText().toString());
            chat.findViewById(R.id.recordSendButton).performClick();
            // The record-send button opens the same sender popup, and choosing hides the recording
            // bar.
            choose(sender);
            assertEquals(View.GONE, chat.findViewById(R.id.voiceRecordLayout).getVisibility());
        }
        // Voice rows have kind 4 and store "2" as their text, matching the 0:02 shown. The
        // recording's path is in VoiceRec, column index 4.
        assertRow(1, "2", null, 4);
        assertRow(2, null, "2", 4);
        String path = rows().get(2)[4];
        assertTrue(path.startsWith(new File(app.getFilesDir(), "Users/u" + tableId + "/Messages/audio").getPath()));
        // Recordings go under Users/u<id>/Messages/audio as .3gp files.
        assertTrue(path.endsWith(".3gp"));

        // Registering the path with a 2000 ms length and no preparation delay lets the reopened
        // chat's player prepare it and show 0:02.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        FakeChatNew reopened = open();
        assertEquals("0:02", ((TextView) row(reopened, 1).findViewById(R.id.voiceDuration)).getText().toString());
        View voice = row(reopened, 2);
        assertEquals("0:02", ((TextView) voice.findViewById(R.id.voiceDuration)).getText().toString());
        ImageView play = voice.findViewById(R.id.receivedVoicePlay);
        play.performClick();
        // The first click starts playback and swaps in the pause icon; the second click stops it
        // and restores the received-side play icon.
        assertTrue(reopened.audioPlayer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.voice_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertFalse(reopened.audioPlayer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.voice_play_received, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editReactRemoveAndDeleteAMessage() {
        FakeChatNew chat = open();
        send(chat, "one", "Send as me");
        send(chat, "two", "Send as contact");
        send(chat, "three", "Send as me");

        // Position 0 is the header, so positions 1 to 3 hold "one", "two" and "three".
        messageMenu(chat, 1, R.id.messageText, "Edit");
        Intent edit = started(chat, EditMsg.class);
        assertEquals("one", edit.getStringExtra("EnterName"));
        // EditMsg answers with code 11 and the new text under "Uname", with no "iD" extra, unlike
        // the group screen.
        shadowOf(chat).receiveResult(edit, 11, new Intent().putExtra("Uname", "one!"));
        messageMenu(chat, 2, R.id.messageText, "React");
        // AddChatReact answers with code 11 under "ReactName", and the value lands in the
        // ReActions column.
        shadowOf(chat).receiveResult(started(chat, AddChatReact.class), 11, new Intent().putExtra("ReactName", "e3"));
        // Remove keeps the row but sets its kind to 5, which is shown as "You unsent a message".
        messageMenu(chat, 3, R.id.messageText, "Remove");
        assertRow(1, "one!", null, 0);
        assertRow(2, null, "two", 0);
        assertEquals("e3", rows().get(2)[3]);
        assertRow(3, "three", null, 5);

        FakeChatNew reopened = open();
        assertEquals("one!", text(reopened, 1));
        assertEquals(View.VISIBLE, row(reopened, 2).findViewById(R.id.reactionIcon).getVisibility());
        assertEquals("You unsent a message", text(reopened, 3));
        // Delete drops the row entirely; the rows after it move up one index.
        messageMenu(reopened, 1, R.id.messageText, "Delete");
        assertEquals(3, rows().size());
        assertRow(1, null, "two", 0);
    }

    @Test
    public void stickerAndEmojiEditsOpenTheirPickers() {
        FakeChatNew chat = open();
        chat.findViewById(R.id.emojiButton).performClick();
        choose("Send as contact");
        chat.findViewById(R.id.stickerButton).performClick();
        shadowOf(chat).receiveResult(started(chat, AddSticker.class), 8, new Intent().putExtra("EmojiUrl", "z5"));
        chat.findViewById(R.id.sendButton).performClick();
        choose("Send as me");

        // Row 1 is the emoji sent as contact and row 2 the sticker sent as me. Edit opens the
        // matching picker for each: AddChatEmoji answering code 11 under "EmojiName", and
        // AddSticker answering code 8 under "EmojiUrl". Each message keeps its side and kind.
        messageMenu(chat, 1, R.id.stickerImage, "Edit");
        shadowOf(chat).receiveResult(started(chat, AddChatEmoji.class), 11, new Intent().putExtra("EmojiName", "e4"));
        messageMenu(chat, 2, R.id.stickerImage, "Edit");
        shadowOf(chat).receiveResult(started(chat, AddSticker.class), 8, new Intent().putExtra("EmojiUrl", "z9"));
        assertRow(1, null, "e4", 7);
        assertRow(2, "z9", null, 3);
    }

    @Test
    public void afterADeleteTheRowsBelowActOnTheirOwnMessage() {
        FakeChatNew chat = open();
        send(chat, "A", "Send as me");
        send(chat, "B", "Send as me");
        send(chat, "C", "Send as me");
        messageMenu(chat, 1, R.id.messageText, "Delete");
        // After the delete, list position 1 belongs to "B", so Remove must act on "B" rather than
        // on the row that was first at that position. "C" stays untouched.
        messageMenu(chat, 1, R.id.messageText, "Remove");
        assertRow(1, "B", null, 5);
        assertRow(2, "C", null, 0);
    }

    @Test
    public void markStatusShowsOnTheRowOnly() throws Exception {
        FakeChatNew chat = open();
        send(chat, "one", "Send as me");
        send(chat, "two", "Send as me");
        ImageView avatar = row(chat, 1).findViewById(R.id.messageAvatar);
        // The avatar of a plain sent message starts empty until it is marked.
        assertNull(avatar.getDrawable());
        // Each mark must put a new drawable on the avatar, different from the one before.
        for (String mark : new String[]{"Mark seen", "Mark sent", "Mark delivered", "Mark not sent"}) {
            Drawable before = avatar.getDrawable();
            messageMenu(chat, 1, R.id.messageText, mark);
            // Glide loads the status picture off the main thread.
            for (int i = 0; i < 250 && (avatar.getDrawable() == null || avatar.getDrawable() == before); i++) {
                idle();
                Thread.sleep(20);
            }
            assertNotNull(avatar.getDrawable());
            assertNotSame(before, avatar.getDrawable());
        }
        // Marking changes only the view; the stored row is unchanged.
        assertRow(1, "one", null, 0);
    }

    @Test
    public void profileShowsAndHidesAndHeaderInfoIsEdited() {
        FakeChatNew chat = open();
        chatMenu(chat, "Show profile");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.profileDetails).getVisibility());
        // Showing the profile hides the call button, and hiding the profile brings it back.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.callButton).getVisibility());
        chatMenu(chat, "Hide profile");
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.profileDetails).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.callButton).getVisibility());

        // Clicking the header row opens EditInfo with the header's RecvMsgs under "Info2" and the
        // chat id under "iD".
        row(chat, 0).performClick();
        Intent info = started(chat, EditInfo.class);
        assertEquals("Lives in UK", info.getStringExtra("Info2"));
        assertEquals(tableId, info.getIntExtra("iD", 0));
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        // The header row, kind 111, is changed in the table directly.
        db.execSQL("Update Tbl" + tableId + " set SendMsgs = 'Works at home' where PicMsgs = 111");
        db.close();
        // An answer of code 12 with no data makes the chat reload the header from the table, so
        // the new text shows.
        shadowOf(chat).receiveResult(info, 12, null);
        assertEquals("Works at home", ((TextView) row(chat, 0).findViewById(R.id.headerInfo1)).getText().toString());
    }

    @Test
    public void userSettingsAndContactPhotoAreSaved() throws Exception {
        FakeChatNew chat = open();
        chatMenu(chat, "User settings");
        Intent settings = started(chat, UserSettings.class);
        assertEquals("Anna", settings.getStringExtra("EnterName"));
        // When no bot is set, "noId" is passed as BotTable.
        assertEquals("noId", settings.getStringExtra("BotTable"));
        // UserSettings answers with code 5. The extras are saved to ChatTables: GetName to
        // MsgName, Activeago to ActiveAgo, selectedClr to ChatColor and chatEmoji to ChatEmoji.
        shadowOf(chat).receiveResult(settings, 5, new Intent().putExtra("Activeago", "Active 5m ago")
                .putExtra("GetName", "Anne").putExtra("selectedClr", "c3").putExtra("chatEmoji", "e2")
                .putExtra("BotTable", "noId").putExtra("autoChat", "off"));
        assertEquals("Anne", chatColumn("MsgName"));
        assertEquals("Active 5m ago", chatColumn("ActiveAgo"));
        assertEquals("c3", chatColumn("ChatColor"));
        assertEquals("e2", chatColumn("ChatEmoji"));
        // The new active text is also shown in the header at once.
        assertEquals("Active 5m ago", ((TextView) chat.findViewById(R.id.statusText)).getText().toString());

        chatMenu(chat, "Change photo");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, pickedPicture(2));
        // A picked contact photo is copied to Users/u<id>/dp.jpg, and that path is stored in
        // MsgPic.
        String dp = new File(app.getFilesDir(), "Users/u" + tableId + "/dp.jpg").getPath();
        assertEquals(dp, chatColumn("MsgPic"));
        assertTrue(new File(dp).exists());
        // A fresh open shows the saved name.
        assertEquals("Anne", ((TextView) open().findViewById(R.id.nameText)).getText().toString());
    }

    @Test
    public void callsScreenshotAndPremiumOpenTheirScreens() {
        FakeChatNew chat = open();
        chat.findViewById(R.id.callButton).performClick();
        Intent call = started(chat, VoiceCallNew.class);
        assertEquals("Anna", call.getStringExtra("name"));
        // The voice call receives the contact's name under "name" and the chat id under "id".
        assertEquals(tableId, call.getIntExtra("id", 0));
        // The long click is handled (it returns true) and starts ReceiveCallDailog with the chat
        // id. The null that follows shows that it started no second screen.
        assertTrue(chat.findViewById(R.id.callButton).performLongClick());
        assertEquals(tableId, started(chat, ReceiveCallDailog.class).getIntExtra("id", 0));
        assertNull(shadowOf(chat).getNextStartedActivityForResult());
        chat.findViewById(R.id.videoCallButton).performClick();
        started(chat, VideoCallNew.class);
        chatMenu(chat, "Receive a call");
        started(chat, ReceiveCallDailog.class);
        chatMenu(chat, "Buy premium");
        // Buy premium is started with startActivity, not for a result.
        assertEquals(BuyPremium.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        ByteArrayOutputStream shot = new ByteArrayOutputStream();
        // The shadow resolver numbers inserts from 1, so the screenshot's insert resolves to
        // media/1 and its bytes land in shot.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), shot);
        chat.findViewById(R.id.moreButton).performClick();
        // A non-empty stream shows that the image data was written, not just the MediaStore row
        // inserted.
        assertTrue(shot.size() > 0);
        ContentValues saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/FakeChatScreenshots", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    /** Turns auto-chat on with this bot through UserSettings. */
    private void chooseBot(FakeChatNew chat, int botId, int botType) {
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        // The ChatBotTables row gives the bot id and type that the settings answer then selects.
        db.execSQL("Insert into ChatBotTables (BotName, BotID, botType) values ('Bot', ?, ?)", new Object[]{botId, botType});
        db.close();
        chatMenu(chat, "User settings");
        shadowOf(chat).receiveResult(started(chat, UserSettings.class), 5, new Intent().putExtra("Activeago", "Active now")
                .putExtra("GetName", "Anna").putExtra("selectedClr", "c0").putExtra("chatEmoji", "e10")
                .putExtra("BotTable", "" + botId).putExtra("autoChat", "on"));
    }

    private void trainAdvancedBot() {
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        // The table name carries bot id 4, matching chooseBot(chat, 4, 1) below.
        db.execSQL("CREATE TABLE AiBotChat4(SendMsgType INT,SendMsg String,RecvMsgType INT,RecvMsg String,SearchCode String)");
        // Each row pairs a sent text with its reply. The row with SendMsgType 111 and an empty
        // SendMsg supplies "how are you", which the test expects as a follow-up after the "bye"
        // reply.
        db.execSQL("Insert into AiBotChat4 values (0, 'hi', 0, 'hello back', null), (0, 'bye', 0, 'see you', null), (111, '', 0, 'how are you', null)");
        db.close();
    }

    @Test
    public void advancedBotRepliesWithTrainedMessages() {
        trainAdvancedBot();
        FakeChatNew chat = open();
        chooseBot(chat, 4, 1);
        // With auto-chat on, send posts the text directly as me.
        send(chat, "Hi", null);
        assertRow(1, "Hi", null, 0);
        // The count of 3 is the header, the sent row and a typing row that the table does not
        // hold.
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.chatRecycler)).getAdapter().getItemCount());
        // After 4100 ms the reply "hello back" is saved, and the table still has exactly three
        // rows, so the typing row was never stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertRow(2, null, "hello back", 0);
        assertEquals(3, rows().size());

        send(chat, "bye", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertRow(4, null, "see you", 0);
        // The follow-up reply is typed below a received message: the typing bubble ends that run.
        GradientDrawable typing = (GradientDrawable) row(chat, 5).findViewById(R.id.typingImage).getBackground();
        GradientDrawable bottom = (GradientDrawable) chat.getDrawable(R.drawable.bubble_received_bottom);
        assertTrue(Arrays.equals(bottom.getCornerRadii(), typing.getCornerRadii()));
        // A further 5100 ms releases the follow-up reply into row 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertRow(5, null, "how are you", 0);
        // The follow-up persists across a reopen.
        assertEquals("how are you", text(open(), 5));
    }

    @Test
    public void leavingMidReplyStopsEveryScheduledReply() {
        trainAdvancedBot();
        FakeChatNew chat = open();
        chooseBot(chat, 4, 1);
        send(chat, "hi", null);
        // Only 500 ms pass, so the first reply is still pending when "bye" is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        send(chat, "bye", null);
        int rowsWhenClosed = rows().size();
        chat.finish();
        // The activity is finished and driven to destroy, then the clock runs 10 s; no row may be
        // added after that.
        opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(rowsWhenClosed, rows().size());
    }

    @Test
    public void simpleBotRepliesInTurn() {
        SQLiteDatabase db = app.openOrCreateDatabase("FakeChatDB.db", 0, null);
        // The table name carries bot id 6. Its rows are the replies in order: plain text "first",
        // then sticker "z7" with kind 3.
        db.execSQL("CREATE TABLE SqBotChat6(RecvMsgType INT,RecvMsg String)");
        db.execSQL("Insert into SqBotChat6 values (0, 'first'), (3, 'z7')");
        db.close();
        FakeChatNew chat = open();
        chooseBot(chat, 6, 0);
        send(chat, "one", null);
        // 3100 ms lets each reply arrive before the next send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        send(chat, "two", null);
        // A draft typed while a reply is on its way stays what the next send sends.
        ((EditText) chat.findViewById(R.id.messageInput)).setText("three");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // With auto-chat on, a single click sends the draft "three" with no popup.
        chat.findViewById(R.id.sendButton).performClick();
        assertRow(1, "one", null, 0);
        assertRow(2, null, "first", 0);
        assertRow(3, "two", null, 0);
        assertRow(4, null, "z7", 3);
        assertRow(5, "three", null, 0);
    }
}
