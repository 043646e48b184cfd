/*
 * Tests the group chat settings screen together with the chat that opens it and the member screens
 * it starts, using the helpers statically imported from FakeChatGroupNewTest. openSettings opens
 * settings by clicking the chat title and builds the settings activity from the intent the chat
 * started. start clicks a labelled button and returns the intent it launched for a result. back
 * hands the settings' result to the chat. Results from child screens are delivered by hand with
 * receiveResult, so each screen sees the code and extras the child set. Stored state is read back
 * from tables named by the group id (UTbl and Tbl plus the id) and from ChatTables.
 */
package com.dallalix.fakechat;

import static com.dallalix.fakechat.FakeChatGroupNewTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import app.fakecall.ChatCreator;

@RunWith(RobolectricTestRunner.class)
public class GroupChatSettingTest {

    /**
     * Clicking the title must start GroupChatSetting. The assertion makes a wrong target fail here
     * instead of later, when the built activity is used.
     */
    static GroupChatSetting openSettings(FakeChatGroupNew chat) {
        chat.findViewById(R.id.titleText).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupChatSetting.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GroupChatSetting.class, intent).setup().get();
    }

    /** Clicks a handler-only button and returns the screen it starts for a result. */
    static Intent start(Activity from, String word) {
        // getNextStartedActivityForResult removes the start it returns from Robolectric's queue,
        // so each call sees the next screen started.
        clickText(from.getWindow().getDecorView(), word);
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    static RecyclerView.ViewHolder member(GroupChatSetting settings, int position) {
        RecyclerView list = settings.findViewById(R.id.rv_groupmember);
        // The exact 480 by 2000 size leaves room for several members to be laid out.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    static Uri picture(String name) throws Exception {
        File file = new File(ctx().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 20 by 20 PNG into the cache directory, so a picker result can point at
            // a readable image file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Back from the settings; the chat receives what they return. */
    static void back(GroupChatSetting settings, FakeChatGroupNew chat) {
        settings.onBackPressed();
        // The request intent is the one the chat started settings with, which receiveResult uses
        // to match the chat's request code.
        shadowOf(chat).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
    }

    @Test
    public void memberAddedFromTheChatsIsSentAs() {
        // Creates a one-to-one chat named Dana first, so the Add from chats screen has exactly one
        // chat to list.
        new ChatCreator().create("Dana", 0, "android.resource://com.dallalix.fakechat/" + R.drawable.default_profile_pic, ctx());
        int id = newGroup("Club");
        FakeChatGroupNew chat = open(id);
        GroupChatSetting settings = openSettings(chat);
        assertEquals("Club", ((EditText) settings.findViewById(R.id.nick_name)).getText().toString());
        // A new group has no members, so the empty-list text is visible.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.text_empty).getVisibility());

        Intent pick = start(settings, "Add from chats");
        AddGChatUsers chats = Robolectric.buildActivity(AddGChatUsers.class, pick).setup().get();
        RecyclerView list = chats.findViewById(R.id.users_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Picking the only listed chat ends that screen with result 1. The result is forwarded
        // with no data, and the assertions below expect the member row in UTbl and its name in the
        // list.
        assertEquals(1, shadowOf(chats).getResultCode());
        shadowOf(settings).receiveResult(pick, 1, null);

        assertEquals("Dana", rows("Select Uname from UTbl" + id).get(0)[0]);
        assertEquals("Dana", ((TextView) member(settings, 0).itemView.findViewById(R.id.nameT)).getText().toString());
        back(settings, chat);

        type(chat, "hey");
        sendAsMember(chat, 0);
        // The stored message row must read Uid 0, the typed text and MsgType 2, joined with bars.
        assertEquals("0|hey|2", String.join("|", rows("Select Uid, SendMsgs, MsgType from Tbl" + id).get(0)));
        assertEquals("Dana", text(shown(chat, 0), R.id.senderName));
    }

    @Test
    public void newMemberAfterBackIsTheOneSentAs() {
        int id = newGroup("Pair");
        open(id).finish();
        addMember(id, "Eve");
        FakeChatGroupNew chat = open(id);
        GroupChatSetting settings = openSettings(chat);
        Intent add = start(settings, "New member");
        // The New member button starts AddNewUser, which addMember fills in through the intent
        // overload before result 1 is forwarded.
        assertEquals(AddNewUser.class.getName(), add.getComponent().getClassName());
        addMember(add, "Finn");
        shadowOf(settings).receiveResult(add, 1, null);
        back(settings, chat);

        type(chat, "it is Finn");
        // Eve sits at position 0 and Finn at position 1, so sending as member 1 must name Finn
        // once settings have returned.
        sendAsMember(chat, 1);
        assertEquals("Finn", text(shown(chat, 0), R.id.senderName));
    }

    @Test
    public void newMemberWithoutPictureKeepsTheDefaultPicture() {
        int id = newGroup("Solo");
        open(id).finish();
        addMember(id, "Gus");
        List<String[]> users = rows("Select Uname, PicUri from UTbl" + id);
        assertEquals("Gus", users.get(0)[0]);
        // With no picture chosen, PicUri holds the default profile drawable's resource URI.
        assertEquals("android.resource://com.dallalix.fakechat/" + R.drawable.default_profile_pic, users.get(0)[1]);
    }

    @Test
    public void newMemberWithoutNameIsRefused() {
        int id = newGroup("Empty");
        open(id).finish();
        AddNewUser screen = Robolectric.buildActivity(AddNewUser.class,
                new Intent(ctx(), AddNewUser.class).putExtra("TblID", id)).setup().get();
        // Saving with an empty name keeps the screen open, shows the toast and writes no member
        // row.
        screen.findViewById(R.id.save_button).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows("Select * from UTbl" + id).size());
    }

    @Test
    public void memberIsRenamedAndGetsAPicture() throws Exception {
        int id = newGroup("Names");
        open(id).finish();
        addMember(id, "Hal");
        FakeChatGroupNew chat = open(id);
        type(chat, "old name");
        sendAsMember(chat, 0);
        GroupChatSetting settings = openSettings(chat);

        // The member's edit icon starts EditUname with the current name in EnterName.
        member(settings, 0).itemView.findViewById(R.id.edituser).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals("Hal", edit.intent.getStringExtra("EnterName"));
        EditUname rename = Robolectric.buildActivity(EditUname.class, edit.intent).setup().get();
        ((EditText) rename.findViewById(R.id.nameInput)).setText("Hank");
        rename.findViewById(R.id.submitButton).performClick();
        // The rename ends with result 5, which is forwarded to settings together with the rename's
        // result intent.
        assertEquals(5, shadowOf(rename).getResultCode());
        shadowOf(settings).receiveResult(edit.intent, 5, shadowOf(rename).getResultIntent());

        // Tapping the member's picture starts a picker. Answering it with RESULT_OK and a file Uri
        // stores a copy in the app's files directory.
        member(settings, 0).itemView.findViewById(R.id.user_pic).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("hank.png")));

        String[] user = rows("Select Uname, PicUri from UTbl" + id).get(0);
        assertEquals("Hank", user[0]);
        // The copy is expected at Users/g plus the group id plus /1dp.jpg. For group 3 that is
        // Users/g3/1dp.jpg.
        assertEquals(new File(ctx().getFilesDir(), "Users/g" + id + "/1dp.jpg").getPath(), user[1]);
        assertTrue(new File(user[1]).exists());

        clickText(settings.getWindow().getDecorView(), "Save");
        // The save result carries usrdata 1. Once it is forwarded with code 5, the message sent
        // earlier as Hal is shown under the new name Hank.
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("usrdata", 0));
        shadowOf(chat).receiveResult(settings.getIntent(), 5, shadowOf(settings).getResultIntent());
        assertEquals("Hank", text(shown(chat, 0), R.id.senderName));
    }

    @Test
    public void nameRenameEmptyIsRefused() {
        EditUname rename = Robolectric.buildActivity(EditUname.class,
                new Intent(ctx(), EditUname.class).putExtra("EnterName", "Ivy")).setup().get();
        ((EditText) rename.findViewById(R.id.nameInput)).setText("");
        rename.findViewById(R.id.submitButton).performClick();
        assertFalse(rename.isFinishing());
        assertEquals("Plz Enter a Name.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupNamePictureColourAndStatusAreSaved() throws Exception {
        int id = newGroup("Old");
        FakeChatGroupNew chat = open(id);
        GroupChatSetting settings = openSettings(chat);
        ((EditText) settings.findViewById(R.id.nick_name)).setText("New");
        // The one-week status and colour c3 are chosen before saving. The saved row must read
        // "Active 1 week ago" and "c3".
        settings.findViewById(R.id.rb_1week).performClick();
        settings.findViewById(R.id.c3).performClick();
        Intent pick = start(settings, "Change group photo");
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("group.png")));
        clickText(settings.getWindow().getDecorView(), "Save");

        Intent result = shadowOf(settings).getResultIntent();
        assertEquals(5, shadowOf(settings).getResultCode());
        assertEquals("c3", result.getStringExtra("selectedClr"));
        // ggpic 1 is set because a new group photo was picked before Save.
        assertEquals(1, result.getIntExtra("ggpic", 0));
        shadowOf(chat).receiveResult(settings.getIntent(), 5, result);

        String[] row = rows("Select MsgName, ActiveAgo, ChatColor, MsgPic from ChatTables where TableID=" + id).get(0);
        assertEquals("New", row[0]);
        assertEquals("Active 1 week ago", row[1]);
        assertEquals("c3", row[2]);
        // The group photo is copied to Users/g plus the id plus /dp.jpg.
        assertEquals(new File(ctx().getFilesDir(), "Users/g" + id + "/dp.jpg").getPath(), row[3]);
        assertTrue(new File(row[3]).exists());
        assertEquals("New", ((TextView) chat.findViewById(R.id.titleText)).getText().toString());
        // After the one-week status is applied, the chat hides its active dot.
        assertEquals(View.GONE, chat.findViewById(R.id.activeDot).getVisibility());
    }
}
