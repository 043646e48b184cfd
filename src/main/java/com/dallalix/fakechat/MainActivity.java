/*
 * Runs the home screen, which lists the stored chats and groups by latest message and leads to the
 * chat, creation, settings and story screens. onCreate makes sure the default tables exist,
 * applies the saved night mode, builds the list adapter and shows the owner's picture; onResume
 * then fills the list through loadChats. Rows are four-string arrays that openChat reads to pick
 * the group or one-to-one screen. Two result launchers reload the list after a new chat (code 1),
 * or reapply night mode and the picture after settings (code 3).
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.fakecall.ChatDatabaseHelper;

/**
 * The launcher: lists the chats and groups of ChatTables, newest message first, and leads to
 * new chats.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Rows are String[] {name, picture, TableID, isGroup}; loadChats refills it and openChat reads
     * it by position.
     */
    private ArrayAdapter<String[]> chatAdapter;

    /**
     * Registered as a field initializer, before the activity starts, which the Activity Result API
     * requires.
     */
    private final ActivityResultLauncher<Intent> addChatLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Only result code 1 refreshes the list; any other code, a cancel included, leaves
                // it as it is.
                if (result.getResultCode() == 1) loadChats();
            });

    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Code 3 with data carries the chosen DarkMood (0, meaning day mode, when absent),
                // and the own picture is reloaded along with it.
                if (result.getResultCode() == 3 && result.getData() != null) {
                    applyDarkMode(result.getData().getIntExtra("DarkMood", 0));
                    showMyPicture();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tables are created first, because showMyPicture and loadChats read them.
        new ChatDatabaseHelper(this).createDefaultTables();
        // Set before super.onCreate, so the saved mode is in place when the activity is created;
        // DarkMood 1 means night and any other value means day.
        applyDarkMode(getSharedPreferences("FakeChatPref", MODE_PRIVATE).getInt("DarkMood", 0));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        chatAdapter = new ArrayAdapter<String[]>(this, R.layout.item_chat) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused when the list offers one, and item_chat is inflated
                // only when it does not.
                if (row == null) row = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
                String[] chat = getItem(position);
                ((TextView) row.findViewById(R.id.chatName)).setText(chat[0]);
                // Glide loads the picture asynchronously and crops it to a circle.
                Glide.with(MainActivity.this).load(chat[1]).apply(RequestOptions.circleCropTransform())
                        .into((ImageView) row.findViewById(R.id.chatPicture));
                return row;
            }
        };
        ListView chatList = findViewById(R.id.chatList);
        chatList.setAdapter(chatAdapter);
        // A tap passes that row's String[] to openChat.
        chatList.setOnItemClickListener((parent, row, position, id) -> openChat(chatAdapter.getItem(position)));
        showMyPicture();
    }

    /** The own picture MySettings saved in MyTables' one row; none leaves the default picture. */
    private void showMyPicture() {
        ChatDatabaseHelper helper = new ChatDatabaseHelper(this);
        Cursor cursor = helper.queryRows("MyTables", new String[]{"MyPic"}, null, null, null, null, null, null);
        // Only the first row is read; a null or empty MyPic skips loading and leaves the default
        // picture.
        if (cursor.moveToFirst() && cursor.getString(0) != null && !cursor.getString(0).isEmpty()) {
            // With both caches off, each call reads the file afresh, so a picture saved again
            // under the same path still shows its new content.
            Glide.with(this).load(cursor.getString(0)).apply(RequestOptions.circleCropTransform().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)).into((ImageView) findViewById(R.id.myPicture));
        }
        cursor.close();
        helper.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up chats changed by screens started here without a
        // launcher.
        loadChats();
    }

    /** Each row: name, picture, TableID, isGroup. */
    private void loadChats() {
        ChatDatabaseHelper helper = new ChatDatabaseHelper(this);
        // Sorted by LastMsgDate text, descending. The yyyy-MM-dd HH:mm:ss form that ChatCreator
        // writes sorts as text in time order, so the newest chat comes first.
        Cursor cursor = helper.queryRows("ChatTables", new String[]{"MsgName", "MsgPic", "TableID", "isGroup"},
                null, null, null, null, "LastMsgDate DESC", null);
        // Clearing first keeps a reload from adding duplicate rows.
        chatAdapter.clear();
        while (cursor.moveToNext()) {
            // All four columns are read as strings; openChat turns TableID and isGroup back into
            // numbers.
            chatAdapter.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
        }
        cursor.close();
        helper.close();
    }

    private void openChat(String[] chat) {
        // isGroup "1" opens the group screen; "0" or any other value opens the one-to-one screen.
        Class<?> screen = chat[3].equals("1") ? FakeChatGroupNew.class : FakeChatNew.class;
        // TableID text "3" becomes the int 3; text that is not a number would throw
        // NumberFormatException.
        startActivity(new Intent(this, screen).putExtra("TableId", Integer.parseInt(chat[2])));
    }

    private void applyDarkMode(int darkMode) {
        AppCompatDelegate.setDefaultNightMode(darkMode == 1 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void newChat(View v) {
        // The isGroup extra 0 asks AddChat for a one-to-one chat; newGroup passes 1.
        addChatLauncher.launch(new Intent(this, AddChat.class).putExtra("isGroup", 0));
    }

    public void newGroup(View v) {
        addChatLauncher.launch(new Intent(this, AddChat.class).putExtra("isGroup", 1));
    }

    public void openSettings(View v) {
        // Started through settingsLauncher so that its result code 3 is handled above.
        settingsLauncher.launch(new Intent(this, MySettings.class));
    }

    public void openStories(View v) {
        startActivity(new Intent(this, StoriesMain.class));
    }
}
