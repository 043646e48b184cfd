/*
 * Exercises the chat-bot screens against the real FakeChatDB.db database: creating bots through
 * AddChatBot, training advanced and simple bots, picking a bot, and deleting bots along with their
 * tables and files. Before each test, ChatDatabaseHelper.createDefaultTables creates the bot list
 * table; in each test bot ids start at 1, so the first bot's table is AiBotChat1 or SqBotChat1 and
 * its files sit under Bots/b1. Shared helpers flatten a query into one string, complete a
 * for-result launch, and lay out a list so its rows can be clicked.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.fakecall.AppIds;
import app.fakecall.ChatDatabaseHelper;

/**
 * Native graphics makes Bitmap.compress write real PNG bytes, which the trainers import as
 * pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBotsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createTables() {
        new ChatDatabaseHelper(context).createDefaultTables();
    }

    /**
     * Opens the database by file name rather than through the helper, and writes each row as
     * columns joined by | and ended by ;, so rows (a,1) and (b,NULL) give a|1;b|null;. getString
     * returns null for SQL NULL, which StringBuilder appends as null. An empty result gives the
     * empty string.
     */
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
        // botType 1 gives an advanced bot and 0 a simple one, as the AiBotChat and SqBotChat table
        // names asserted below show.
        AddChatBot add = Robolectric.buildActivity(AddChatBot.class,
                new Intent(context, AddChatBot.class).putExtra("botType", botType)).setup().get();
        ((EditText) add.findViewById(AppIds.nameInput)).setText(name);
        add.findViewById(AppIds.saveButton).performClick();
        // A failing assertion here fails the calling test when saving does not close the screen;
        // callers expect result code 1 after a save.
        assertTrue(add.isFinishing());
        return shadowOf(add).getResultCode();
    }

    /**
     * Writes a 64×48 solid red PNG into the cache dir and returns its file Uri, for use as the
     * data of a gallery result.
     */
    static Uri picture(Context context, String name) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Clicks a view that launches another screen and answers that launch. */
    static void answer(Activity activity, View view, int code, Intent data) {
        view.performClick();
        // getNextStartedActivityForResult removes the launch it returns, so each call answers
        // exactly one launch. If the click started nothing, the null return makes .intent throw.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, code, data);
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView binds no holders until it is measured and laid out. Measure spec 0 is
        // UNSPECIFIED, so the fixed 480×800 bounds decide which rows get holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void createsAdvancedAndSimpleBotsFromSettings() {
        MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
        // The premium entry is expected to open ChatBotActivity; the recorded intent then builds
        // the bot list.
        settings.findViewById(AppIds.premium).performClick();
        Intent botsIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatBotActivity.class.getName(), botsIntent.getComponent().getClassName());
        ChatBotActivity bots = Robolectric.buildActivity(ChatBotActivity.class, botsIntent).setup().get();

        int[] entries = {AppIds.BTCChatBotAdvanced, AppIds.BTCSimpleChatBot};
        String[] names = {"Helper", "Counter"};
        // Each pass opens the add popup, taps one entry and checks the botType it launches with:
        // pass 0 (advanced) expects 1 - 0 = 1, pass 1 (simple) expects 0. AddChatBot runs
        // separately through addBot, and its result 1 is handed back to the list.
        for (int i = 0; i < 2; i++) {
            bots.findViewById(AppIds.addMore).performClick();
            // The add menu is a PopupWindow, so its entries are found in the content view of the
            // latest window.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i]).performClick();
            Intent addIntent = shadowOf(bots).getNextStartedActivityForResult().intent;
            assertEquals(1 - i, addIntent.getIntExtra("botType", -1));
            assertEquals(1, addBot(context, names[i], addIntent.getIntExtra("botType", -1)));
            shadowOf(bots).receiveResult(addIntent, 1, null);
        }
        // The fourth column matches each bot's type, 1 or 0. The second counts up per bot and
        // matches the 1 and 2 in the table names.
        assertEquals("Helper|1|null|1;Counter|2|null|0;", query(context, "Select * from ChatBotTables"));
        assertEquals("AiBotChat1;SqBotChat2;", query(context,
                "Select name from sqlite_master where name like '%BotChat%' order by name"));
        assertEquals(2, laidOut(bots, AppIds.BTCRecyclerView).getAdapter().getItemCount());
        assertEquals(View.GONE, bots.findViewById(AppIds.BTCNoBotFound).getVisibility());
    }

    @Test
    public void addChatBotRefusesAnEmptyName() {
        AddChatBot add = Robolectric.buildActivity(AddChatBot.class,
                new Intent(context, AddChatBot.class).putExtra("botType", 1)).setup().get();
        add.findViewById(AppIds.saveButton).performClick();
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The empty string from query means no row was written.
        assertEquals("", query(context, "Select * from ChatBotTables"));
    }

    /** Creates a bot and opens its trainer from ChatBotActivity's list, as a tap on its row does. */
    private <T extends Activity> T openTrainer(String name, int botType, Class<T> trainer) {
        addBot(context, name, botType);
        ChatBotActivity bots = Robolectric.buildActivity(ChatBotActivity.class).setup().get();
        // The list shows the newest bot first, so position 0 is the bot just added, even when
        // openTrainer is called a second time.
        laidOut(bots, AppIds.BTCRecyclerView).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(bots).getNextStartedActivityForResult().intent;
        assertEquals(trainer.getName(), intent.getComponent().getClassName());
        // The trainer is built from the recorded intent so that it receives the bot's id; its
        // class depends on the bot type.
        return Robolectric.buildActivity(trainer, intent).setup().get();
    }

    @Test
    public void trainsAnAdvancedBotWithTextStickerAndImagePairs() throws Exception {
        AiChatBotTranning train = openTrainer("Helper", 1, AiChatBotTranning.class);
        EditText send = train.findViewById(AppIds.sendEditText);
        EditText receive = train.findViewById(AppIds.receiveEditText);
        View sendButton = train.findViewById(AppIds.sendMessageButton);

        // Each send stores one pair from both sides as they stand. A sticker or image answer fills
        // one side, and the next send stores it.
        send.setText("hi");
        receive.setText("hello");
        sendButton.performClick();
        // A sticker pick is answered with result code 8 and an EmojiUrl extra; the pair is
        // expected as type 3 on both sides.
        answer(train, train.findViewById(AppIds.sendStickerButton), 8, new Intent().putExtra("EmojiUrl", "z1"));
        answer(train, train.findViewById(AppIds.receiveStickerButton), 8, new Intent().putExtra("EmojiUrl", "z2"));
        sendButton.performClick();
        // The picked image is expected to be copied into Bots/b1/Messages as an img_*.jpg file,
        // and the row stores that path with type 1.
        answer(train, train.findViewById(AppIds.sendImageButton), Activity.RESULT_OK,
                new Intent().setData(picture(context, "cat.png")));
        receive.setText("nice cat");
        sendButton.performClick();
        receive.setText("and more");
        // Only the receive side has new text here, so the row is expected with send type 111 and
        // an empty send message.
        sendButton.performClick();

        String rows = query(context, "Select SendMsgType,SendMsg,RecvMsgType,RecvMsg,SearchCode is null from AiBotChat1");
        String folder = new File(context.getFilesDir(), "Bots/b1/Messages").getPath();
        // The regex lets the image file name vary but requires exactly these four rows in this
        // order. SearchCode is null reads 0 only for the image row.
        assertTrue(rows, rows.matches("0\\|hi\\|0\\|hello\\|1;3\\|z1\\|3\\|z2\\|1;"
                + "1\\|" + folder + "/img_[^|]*\\.jpg\\|0\\|nice cat\\|0;111\\|\\|0\\|and more\\|1;"));
        // A single file in the folder means the image was copied once, with no extra copies.
        assertEquals(1, new File(folder).list().length);
        // Only the adapter's count is read, so no layout is needed.
        assertEquals(4, ((RecyclerView) train.findViewById(AppIds.messageList)).getAdapter().getItemCount());
    }

    @Test
    public void trainsASimpleBotWithOrderedReplies() throws Exception {
        // The simple trainer stores one reply per send; a pending sticker or image is stored
        // instead of text, giving types 0, 3 and 1.
        AiSqChatBotTranning train = openTrainer("Counter", 0, AiSqChatBotTranning.class);
        View sendButton = train.findViewById(AppIds.sendButton);

        ((EditText) train.findViewById(AppIds.messageInput)).setText("first");
        sendButton.performClick();
        answer(train, train.findViewById(AppIds.stickerButton), 8, new Intent().putExtra("EmojiUrl", "z3"));
        sendButton.performClick();
        answer(train, train.findViewById(AppIds.galleryButton), Activity.RESULT_OK,
                new Intent().setData(picture(context, "dog.png")));
        sendButton.performClick();
        // The earlier click posted the image; this one has nothing to send, so the Write Message
        // toast appears and no row is added.
        sendButton.performClick();
        assertEquals("Write Message", ShadowToast.getTextOfLatestToast());

        String folder = new File(context.getFilesDir(), "Bots/b1/Messages").getPath();
        String rows = query(context, "Select * from SqBotChat1");
        assertTrue(rows, rows.matches("0\\|first;3\\|z3;1\\|" + folder + "/img_[^|]*\\.jpg;"));
        assertEquals(3, laidOut(train, AppIds.chatList).getAdapter().getItemCount());
    }

    @Test
    public void digitsOnlyNameAndTrainedTextsKeepTheirLeadingZeros() {
        // If these were stored as numbers, 007 would come back as 7; the string comparisons
        // require the exact digits. The second bot is simple and gets id 2, so its table is
        // SqBotChat2.
        AiChatBotTranning advanced = openTrainer("007", 1, AiChatBotTranning.class);
        ((EditText) advanced.findViewById(AppIds.sendEditText)).setText("01");
        ((EditText) advanced.findViewById(AppIds.receiveEditText)).setText("002");
        advanced.findViewById(AppIds.sendMessageButton).performClick();
        AiSqChatBotTranning simple = openTrainer("008", 0, AiSqChatBotTranning.class);
        ((EditText) simple.findViewById(AppIds.messageInput)).setText("003");
        simple.findViewById(AppIds.sendButton).performClick();
        assertEquals("007;008;", query(context, "Select BotName from ChatBotTables order by BotID"));
        assertEquals("01|002;", query(context, "Select SendMsg, RecvMsg from AiBotChat1"));
        assertEquals("003;", query(context, "Select RecvMsg from SqBotChat2"));
    }

    @Test
    public void deletesTheTappedReplyOfASimpleBot() {
        AiSqChatBotTranning train = openTrainer("Counter", 0, AiSqChatBotTranning.class);
        for (String reply : new String[]{"first", "second", "third"}) {
            ((EditText) train.findViewById(AppIds.messageInput)).setText(reply);
            train.findViewById(AppIds.sendButton).performClick();
        }
        for (int i = 0; i < 2; i++) { // the top reply, then the one that moved up to its place
            laidOut(train, AppIds.chatList).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(AppIds.messageText).performClick();
            // Item 2 of a reply's popup menu deletes that reply; after two deletes only third is
            // left, as the assertion below requires.
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(2));
        }
        assertEquals("0|third;", query(context, "Select * from SqBotChat1"));
        assertEquals(1, laidOut(train, AppIds.chatList).getAdapter().getItemCount());
    }

    @Test
    public void chatBotSelectionReturnsTheChosenBot() {
        addBot(context, "Helper", 1);
        addBot(context, "Counter", 0);
        ChatBotSelection selection = Robolectric.buildActivity(ChatBotSelection.class).setup().get();
        RecyclerView list = laidOut(selection, AppIds.botRecycler);
        // Newest first: the simple bot 2, then the advanced bot 1.
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the advanced bot 1. Tapping it must return code 5, with BotID as the
        // string "1" rather than an int extra.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(5, shadowOf(selection).getResultCode());
        assertEquals("1", shadowOf(selection).getResultIntent().getStringExtra("BotID"));
    }

    private void deleteRow(ChatBotActivity bots, int menuIndex) {
        // The menu of the top row is opened and the item at menuIndex is triggered. The delete
        // item sits at a different index for each bot type (3 for the simple bot, 0 for the
        // advanced one below), so its visibility is checked first.
        laidOut(bots, AppIds.BTCRecyclerView).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(AppIds.menuOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem delete = menu.getMenu().getItem(menuIndex);
        assertTrue(delete.isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(delete);
    }

    @Test
    public void deletingBotsRemovesTheirRowsTablesAndFiles() throws Exception {
        addBot(context, "Helper", 1);
        addBot(context, "Counter", 0);
        for (int id = 1; id <= 2; id++) {
            // A file in each bot's Messages folder means deletion must remove a non-empty Bots/bN
            // tree. mkdirs only returns true if the folder did not already exist.
            File pic = new File(context.getFilesDir(), "Bots/b" + id + "/Messages/img_1.jpg");
            assertTrue(pic.getParentFile().mkdirs());
            assertTrue(pic.createNewFile());
        }
        ChatBotActivity bots = Robolectric.buildActivity(ChatBotActivity.class).setup().get();

        deleteRow(bots, 3); // the simple bot, first in the list
        assertEquals("Helper|1|null|1;", query(context, "Select * from ChatBotTables"));
        assertEquals("AiBotChat1;", query(context, "Select name from sqlite_master where name like '%BotChat%'"));
        assertFalse(new File(context.getFilesDir(), "Bots/b2").exists());

        // Once the simple bot is gone, the advanced bot is the only row, so position 0 now points
        // to it.
        deleteRow(bots, 0); // the advanced bot
        assertEquals("", query(context, "Select * from ChatBotTables"));
        assertEquals("", query(context, "Select name from sqlite_master where name like '%BotChat%'"));
        assertFalse(new File(context.getFilesDir(), "Bots/b1").exists());
        assertEquals(View.VISIBLE, bots.findViewById(AppIds.BTCNoBotFound).getVisibility());
    }
}
