/*
 * Runs a group chat screen that keeps its messages in a per-group SQLite table and shows them in a
 * RecyclerView. On start it reads the group's ChatTables row, then loads the members from
 * UTbl<id>, then the messages from Tbl<id>, and only then builds the adapter. Members must load
 * first, because member messages take the sender's name and picture by Uid. Every send goes
 * through a popup and uses the shared pendingType/pendingContent state: the user's own rows are
 * written at once with Uid -1, and member rows are written when the member picker returns. Edits
 * and deletes find a list position at the same position in the table's plain row order, and
 * several actions advance one shared ad counter.
 */
package com.dallalix.fakechat;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AppMenus;
import app.fakecall.AudioMessageItem;
import app.fakecall.CallItem;
import app.fakecall.ChatColorIds;
import app.fakecall.ChatUser;
import app.fakecall.DateItem;
import app.fakecall.FileHelper;
import app.fakecall.ImageMessageItem;
import app.fakecall.InterstitialAdManager;
import app.fakecall.ListRow;
import app.fakecall.ResourceIds;
import app.fakecall.ScreenshotSaver;
import app.fakecall.SeparatorItem;
import app.fakecall.TextItem;
import app.fakecall.VideoMessageItem;

public class FakeChatGroupNew extends AppCompatActivity {
    /**
     * Set on the RecyclerView once loading in onCreate is done; later additions, edits and
     * removals go through its notify methods rather than a new adapter.
     */
    private MessageAdapter chatAdapter;
    /**
     * Rows shown by the adapter, kept in the same order as the rows of Tbl<tableId>; edit and
     * delete rely on a list position matching the row's position in a plain select of that table.
     */
    private final List messages = new ArrayList<>();
    /**
     * pendingContent holds the photo URI, or the sticker or thumb name, waiting to be sent;
     * pendingType picks what the next send writes: 0 typed text, 1 picked photo, 3 sticker or
     * thumb.
     */
    private String pendingContent = "";
    private int pendingType = 0;
    /**
     * Members read from UTbl<tableId> in row order; a message's Uid is used as an index into this
     * list, so the list order has to follow the table order.
     */
    private final List users = new ArrayList<>();
    /**
     * tableId selects Tbl<id>, UTbl<id> and the ChatTables row; replyUid is the members-list index
     * returned by the member picker, used by the next member send.
     */
    private int tableId, replyUid;
    /**
     * "c0" is the default key; applyChatColor maps only "c1" to "c15" and leaves chatColorRes
     * unchanged for any other key.
     */
    private String chatColorKey = "c0", groupName, groupPic, activeStatus;
    private int chatColorRes = ChatColorIds.chatColor1;
    private RequestOptions glideOptions = new RequestOptions();
    /**
     * Used for thumb and sticker images; it skips Glide's memory and disk caches, so each bind
     * loads the image again, and shows the large thumb while it loads.
     */
    private final RequestOptions avatarOptions = new RequestOptions().placeholder(AppDrawables.bigThumb).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH);
    private ActivityResultLauncher<Intent> groupPicLauncher, attachPhotoLauncher, groupInfoLauncher, dateLauncher, stickerLauncher, callLauncher, selectUserLauncher, editMsgLauncher;
    private InterstitialAdManager adHelper;
    private ConstraintLayout previewLayout;
    private TextView titleView;
    private ImageView thumbButton, previewImage, sendButton;
    private EditText messageInput;
    /**
     * Shared ad counter: each counted action adds one until it exceeds the caller's threshold,
     * then an ad is tried and the counter returns to 1 only if one was shown; otherwise it stays
     * and the next action tries again.
     */
    private int actionCount = 1;
    private RecyclerView chatList;
    private ImageView screenshotButton, emojiButton, stickerButton, optionsButton, headerIcon, infoIcon, menuIcon, groupAvatar, activeDot, attachPhotoButton, voiceIcon;
    private LinearLayout extraOptionsPanel, mediaPanel;
    /**
     * Whether the extra options panel is visible; the options menu reads it to relabel its first
     * item and to pick show or hide.
     */
    private boolean extraOptionsShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityGroupChat);
        // Result launchers must be registered here during creation; registering once the activity
        // has started is not allowed by the Activity Result API.
        groupPicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGroupPicResult);
        attachPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoPicked);
        groupInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGroupSettingsResult);
        dateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onDateResult);
        stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onStickerResult);
        callLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCallResult);
        selectUserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onUserSelectResult);
        editMsgLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditMsgResult);
        chatList = findViewById(AppIds.chatList);
        messageInput = findViewById(AppIds.messageInput);
        previewImage = findViewById(AppIds.previewImage);
        sendButton = findViewById(AppIds.sendButton);
        thumbButton = findViewById(AppIds.thumbButton);
        screenshotButton = findViewById(AppIds.screenshotButton);
        emojiButton = findViewById(AppIds.emojiButton);
        titleView = findViewById(AppIds.titleText);
        groupAvatar = findViewById(AppIds.groupAvatar);
        stickerButton = findViewById(AppIds.stickerButton);
        optionsButton = findViewById(AppIds.optionsButton);
        extraOptionsPanel = findViewById(AppIds.extraOptionsPanel);
        previewLayout = findViewById(AppIds.previewLayout);
        mediaPanel = findViewById(AppIds.mediaPanel);
        activeDot = findViewById(AppIds.activeDot);
        attachPhotoButton = findViewById(AppIds.attachPhotoButton);
        voiceIcon = findViewById(AppIds.voiceIcon);
        headerIcon = findViewById(AppIds.headerIcon);
        infoIcon = findViewById(AppIds.infoIcon);
        menuIcon = findViewById(AppIds.menuIcon);
        adHelper = new InterstitialAdManager(this,this,3);
        glideOptions = glideOptions.transform(new RoundedCorners(50));
        // After each layout change the first visible position is read, and when the bottom edge
        // moved the list scrolls to that position.
        chatList.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int scrollTo = 0;
            if (chatList.getLayoutManager() != null) {
                scrollTo = ((LinearLayoutManager) chatList.getLayoutManager()).findFirstVisibleItemPosition();
            }
            if (bottom != oldBottom) {
                chatList.scrollToPosition(scrollTo);
            }
        });

        titleView.setOnClickListener(v -> {
            Intent intent = new Intent(FakeChatGroupNew.this, GroupChatSetting.class);
            intent.putExtra("EnterName", groupName);
            intent.putExtra("TblID", tableId);
            intent.putExtra("gPic", groupPic);
            groupInfoLauncher.launch(intent);
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            private String previousText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field brings back the idle bar: media panel, "Aa" hint and plain emoji
                // icon. With a pending photo (type 1) the send button stays, because the photo can
                // still be sent without text.
                if (s.length() == 0) {
                    mediaPanel.setVisibility(View.VISIBLE);
                    messageInput.setHint("Aa");
                    emojiButton.setImageResource(AppDrawables.emojiIcon);
                    if (pendingType != 1) {
                        thumbButton.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mediaPanel.setVisibility(View.GONE);
                    thumbButton.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    emojiButton.setImageResource(AppDrawables.emojiIconActive);
                    // Typing switches any pending photo, sticker or thumb back to a plain text send
                    // and hides its preview.
                    pendingType = 0;
                    previewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Tapping an empty field shows a longer hint and hides the media panel; resetInputHint
        // runs 3000 ms later and puts the idle bar back only if the field is still empty then.
        messageInput.setOnClickListener(v -> {
            if (messageInput.getText().toString().isEmpty()) {
                messageInput.setHint("Type a message...");
                mediaPanel.setVisibility(View.GONE);
                emojiButton.setImageResource(AppDrawables.emojiIconActive);
                new Handler().postDelayed(this::resetInputHint, 3000);
            }
        });

        emojiButton.setOnClickListener(v -> messageInput.append("\uD83D\uDE0A"));

        screenshotButton.setOnClickListener(v -> {
            // When the system reports low memory, the strongest trim level runs before the
            // capture.
            if (getMemoryInfo().lowMemory) onTrimMemory(TRIM_MEMORY_COMPLETE);
            takeScreenshot(getWindow().getDecorView());
        });

        // The thumb is sent as a type 3 item with the fixed name "new_big_thumb", which
        // bindStickerImage recognizes; clicking send opens the same send menu, anchored to the
        // send button.
        thumbButton.setOnClickListener(v -> {
            pendingContent = "new_big_thumb";
            pendingType = 3;
            sendButton.performClick();
        });

        optionsButton.setOnClickListener(v -> showExtraMenu(v));

        groupAvatar.setOnClickListener(v -> {
            Intent picIntent = new Intent(Intent.ACTION_PICK);
            picIntent.setType("image/*");
            groupPicLauncher.launch(picIntent);
        });

        attachPhotoButton.setOnClickListener(v -> {
            Intent photoIntent = new Intent(Intent.ACTION_PICK);
            photoIntent.setType("image/*");
            attachPhotoLauncher.launch(photoIntent);
        });

        stickerButton.setOnClickListener(v -> {
            Intent stickerIntent = new Intent(FakeChatGroupNew.this, AddSticker.class);
            stickerLauncher.launch(stickerIntent);
        });

        // The send button never writes directly; showSendMenu asks whether to send as the user or
        // as a member.
        sendButton.setOnClickListener(this::showSendMenu);

        chatList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        chatList.setLayoutManager(layoutManager);

        // Group data loads only when the activity was started with extras; without them title,
        // members and messages stay empty.
        if (getIntent().getExtras() != null) {
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            // A missing TableId extra falls back to group 1.
            tableId = getIntent().getIntExtra("TableId", 1);
            Cursor cursor = db.rawQuery("Select * from ChatTables where TableID = ?", new String[]{String.valueOf(tableId)});
            // Columns are read by position: 0 name, 2 picture, 3 active status (null becomes ""),
            // 5 color key. If no row matches, the cursor is closed and nothing else is loaded.
            if (cursor != null && cursor.moveToFirst()) {
                groupName = cursor.getString(0);
                groupPic = cursor.getString(2);
                if (!cursor.isNull(3)) {
                    activeStatus = cursor.getString(3);
                } else {
                    activeStatus = "";
                }
                chatColorKey = cursor.getString(5);
                cursor.close();
                applyChatColor();
                Glide.with(this).load(groupPic).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(groupAvatar);
                titleView.setText(groupName);
                // Only the exact text "Active now" shows the active dot; any other status,
                // including "", hides it.
                if (activeStatus.equals("Active now")) {
                    activeDot.setVisibility(View.VISIBLE);
                } else {
                    activeDot.setVisibility(View.GONE);
                }

                // Members load first because loadMessages indexes users by each member row's Uid.
                loadChatUsers();
                loadMessages();
            } else if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        // The adapter is attached after loading, so its first layout already has every loaded row,
        // and the list starts scrolled to the last one.
        chatAdapter = new MessageAdapter();
        chatList.setAdapter(chatAdapter);
        chatList.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void onLowMemory() {
        // Runs the strongest trim level before passing the low memory callback on.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
        super.onLowMemory();
    }

    public void bkBtn(View view) {
        finish();
    }

    //Video Call
    public void onVideoCall(View v) {
        Intent intent = new Intent(FakeChatGroupNew.this, VideoCallNew.class);
        callLauncher.launch(intent);
    }

    /**
     * A picked image URI goes to updateGroupPic; a cancel or an empty result changes nothing.
     */
    private void onGroupPicResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) updateGroupPic(uri.toString());
        }
    }

    /**
     * Drops a pending photo or sticker so the next send writes typed text, and puts the thumb
     * button back in place of send.
     */
    public void pickedImgcancel(View view) {
        pendingType = 0;
        previewLayout.setVisibility(View.GONE);
        thumbButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
    }

    private void onPhotoPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) setPendingImage(uri.toString());
        }
    }

    /**
     * Code 5 brings a full settings update (status, name, color key and three refresh flags); code
     * 55 brings only the flags. Any other code, including a cancel, changes nothing but still
     * advances the ad counter at the end.
     */
    private void onGroupSettingsResult(ActivityResult result) {
        if (result.getResultCode() == 5) {
            Intent data = result.getData();
            activeStatus = data.getStringExtra("Activeago");
            String updatedName = data.getStringExtra("GetName");
            chatColorKey = data.getStringExtra("selectedClr");
            int needRefreshUsers = data.getIntExtra("nudata", 0);
            int updatePic = data.getIntExtra("ggpic", 0);
            int needRefreshMessages = data.getIntExtra("usrdata", 0);
            switch (activeStatus) {
                case "Active now":
                    activeDot.setVisibility(View.VISIBLE);
                    break;
                case "":
                default:
                    activeDot.setVisibility(View.GONE);
                    break;
            }
            applyChatColor();
            if (updatePic == 1) loadGroupPic();
            // usrdata = 1 rebuilds both lists from the tables; both are cleared first because
            // loadChatUsers and loadMessages append rather than replace.
            if (needRefreshMessages == 1) {
                users.clear();
                messages.clear();
                loadChatUsers();
                loadMessages();
                chatAdapter.notifyDataSetChanged();
            }
            if (needRefreshUsers == 1) loadChatUsers();
            // For code 5, users is cleared and rebuilt from UTbl<tableId> here whatever the flags
            // said.
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            users.clear();
            Cursor cursor = db.rawQuery("Select * from UTbl" + tableId, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ChatUser user = new ChatUser(cursor.getString(1), cursor.getString(2));
                users.add(user);
                cursor.moveToNext();
            }
            cursor.close();
            ContentValues updateValues = new ContentValues();
            updateValues.put("MsgName", updatedName);
            updateValues.put("ActiveAgo", activeStatus);
            // The color column is written only for a key other than "c0", so the default key never
            // replaces a stored color.
            if (!chatColorKey.equals("c0")) updateValues.put("ChatColor", chatColorKey);
            // Name and active status are always written; groupName is updated afterwards so the
            // next settings launch sends the new name.
            db.update("ChatTables", updateValues, "TableID=" + tableId, null);
            db.close();
            groupName = updatedName;
            titleView.setText(updatedName);
            chatAdapter.notifyDataSetChanged();
        } else if (result.getResultCode() == 55) {
            Intent data = result.getData();
            int needRefreshUsers = data.getIntExtra("nudata", 0);
            int updatePic = data.getIntExtra("ggpic", 0);
            int needRefreshMessages = data.getIntExtra("usrdata", 0);
            if (updatePic == 1) loadGroupPic();
            if (needRefreshMessages == 1) {
                users.clear();
                messages.clear();
                loadChatUsers();
                loadMessages();
                chatAdapter.notifyDataSetChanged();
            }
            if (needRefreshUsers == 1) { users.clear(); loadChatUsers(); }
        }
        // Threshold 2: from 1, the counter becomes 2 and then 3 on the next results; the following
        // result sees 3 > 2, tries an ad, and returns to 1 only if one showed.
        int adTrigger = actionCount;
        if (adTrigger > 2) {
            if (adHelper.showAdIfReady()) adTrigger = 1;
        } else {
            adTrigger++;
        }
        actionCount = adTrigger;
    }

    /**
     * Code 6 returns a date string, saved as an own row (Uid -1) of MsgType 5 and shown as a
     * CallItem, which the adapter binds as a date row.
     */
    private void onDateResult(ActivityResult result) {
        if (result.getResultCode() == 6) {
            Intent data = result.getData();
            String dateText = data.getStringExtra("GetDate");
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            ContentValues values = new ContentValues();
            values.put("Uid", -1);
            values.put("SendMsgs", dateText);
            values.put("MsgType", 5);
            db.insert("Tbl" + tableId, null, values);
            db.close();
            CallItem item = new CallItem(dateText);
            messages.add(item);
            int adTrigger = actionCount;
            if (adTrigger > 2) {
                if (adHelper.showAdIfReady()) adTrigger = 1;
            } else {
                adTrigger++;
            }
            actionCount = adTrigger;
            // Inserts the new last row, then rebinds the row before it, whose bubble or spacing
            // depends on its next neighbor.
            chatAdapter.notifyItemInserted(messages.size() - 1);
            chatAdapter.notifyItemChanged(messages.size() - 2);
            chatList.scrollToPosition(messages.size() - 1);
        }
    }

    //    Start Call method
    public void voiceCall(View view) {
        // Passes the group picture and name to the call screen; its result code 9 only advances
        // the ad counter.
        Intent intent = new Intent(FakeChatGroupNew.this, VoiceCallNew.class);
        intent.putExtra("bgImg", groupPic);
        intent.putExtra("name", groupName);
        callLauncher.launch(intent);
    }

    /**
     * Code 11 returns the edited text under "Uname" and, under "iD", the list position that the
     * text menus sent out (0 if absent). This path uses a threshold of 5.
     */
    private void onEditMsgResult(ActivityResult result) {
        if (result.getResultCode() == 11) {
            Intent data = result.getData();
            String editedText = data.getStringExtra("Uname");
            int position = data.getIntExtra("iD", 0);
            editMessageAt(editedText, position);
            int adTrigger = actionCount;
            if (adTrigger > 5) {
                if (adHelper.showAdIfReady()) adTrigger = 1;
            } else {
                adTrigger++;
            }
            actionCount = adTrigger;
        }
    }

    /**
     * Code 8 returns a drawable name under "EmojiUrl"; the preview resolves it with getIdentifier
     * and it is held as a type 3 item until sent from the send menu.
     */
    private void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == 8) {
            pendingContent = result.getData().getStringExtra("EmojiUrl");
            previewLayout.setVisibility(View.VISIBLE);
            Glide.with(getApplicationContext()).load(getResources().getIdentifier(pendingContent, "drawable", getPackageName())).into(previewImage);
            pendingType = 3;
            thumbButton.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    private void onCallResult(ActivityResult result) {
        if (result.getResultCode() == 9) {
            int adTrigger = actionCount;
            if (adTrigger > 2) {
                if (adHelper.showAdIfReady()) adTrigger = 1;
            } else {
                adTrigger++;
            }
            actionCount = adTrigger;
        }
    }

    /**
     * Code 10 returns the chosen member's Uid, an index into users; the pending text, photo or
     * sticker set before the picker opened is sent as that member right away.
     */
    private void onUserSelectResult(ActivityResult result) {
        if (result.getResultCode() == 10) {
            replyUid = result.getData().getIntExtra("Uid", 0);
            sendPendingMessage();
        }
    }

    //when image pick
    private void setPendingImage(String uri) {
        // Holds the picked URI as pending type 1 and shows it in the preview; typing afterwards
        // sets the type back to 0 through the text watcher.
        pendingContent = uri;
        previewLayout.setVisibility(View.VISIBLE);
        Glide.with(FakeChatGroupNew.this).load(uri).into(previewImage);
        pendingType = 1;
        thumbButton.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    //To update group pic
    private void updateGroupPic(String uri) {
        // The picked URI is shown at once, before the copy below is saved.
        RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        Glide.with(FakeChatGroupNew.this).load(uri).apply(options).into(groupAvatar);
        Uri contentUri = Uri.parse(uri);
        final String imagePath = FileHelper.getFilePathFromUri(contentUri, FakeChatGroupNew.this);

        // The copy goes to Users/g<tableId>/dp.jpg with limits of 1100 by 1100, so each group uses
        // one fixed picture path.
        String imageDir = "Users" + File.separator + "g" + tableId;
        String imageName = imageDir + File.separator + "dp.jpg";
        final File savedFile = FileHelper.resizeAndSave(imagePath, imageName, 1100, 1100, FakeChatGroupNew.this);

        // When saving returns null, the original content URI string is stored instead of a file
        // path.
        if (savedFile != null) uri = savedFile.getPath();

        groupPic = uri;
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("MsgPic", uri);
        db.update("ChatTables", values, "TableID=" + tableId, null);
        db.close();
        chatAdapter.notifyDataSetChanged();
    }

    //    Load group pic
    private void loadGroupPic() {
        // Rereads the picture column (2) after the settings screen reports a change; if several
        // rows matched, the last one read wins.
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("Select * from ChatTables where TableID=" + tableId, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            groupPic = cursor.getString(2);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        Glide.with(FakeChatGroupNew.this).load(groupPic).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(groupAvatar);
    }

    //    send own message
    private void sendTextMessage() {
        // Writes the user's own message (Uid -1) for the current pendingType, appends the item,
        // stamps ChatTables.LastMsgDate and resets the input bar. Stored MsgType is 1 for text, 3
        // for a photo, 6 for a sticker or thumb, which loadMessages maps back to the same item
        // types.
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        if (pendingType == 0) {
            ContentValues values = new ContentValues();
            values.put("Uid", -1);
            values.put("SendMsgs", messageInput.getText().toString());
            values.put("MsgType", 1);
            db.insert("Tbl" + tableId, null, values);
            TextItem item = new TextItem(messageInput.getText().toString());
            messages.add(item);
        } else if (pendingType == 1) {
            // Content is quoted with sqlEscapeString because it is spliced into the SQL text; a
            // quote inside a URI would otherwise end the string literal.
            db.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(-1," + DatabaseUtils.sqlEscapeString(pendingContent) + ",3);");
            DateItem item = new DateItem(pendingContent);
            messages.add(item);
        } else if (pendingType == 3) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(-1," + DatabaseUtils.sqlEscapeString(pendingContent) + ",6);");
            SeparatorItem item = new SeparatorItem(pendingContent);
            messages.add(item);
        }
        // The timestamp uses yyyy-MM-dd HH:mm:ss in the default locale, and only this group's
        // ChatTables row is updated.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ContentValues v = new ContentValues();
        v.put("LastMsgDate", dateFormat.format(new Date()));
        db.update("ChatTables", v, "TableID=?", new String[]{String.valueOf(tableId)});
        db.close();
        chatAdapter.notifyItemInserted(messages.size() - 1);
        chatAdapter.notifyItemChanged(messages.size() - 2);
        chatList.scrollToPosition(messages.size() - 1);
        // Clearing the text fires the text watcher while pendingType is still set; for a pending
        // photo the watcher leaves the buttons alone, so the lines after it reset the type, hide
        // the preview and swap the buttons themselves.
        messageInput.setText("");
        pendingType = 0;
        previewLayout.setVisibility(View.GONE);
        thumbButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Same flow as sendTextMessage, but as member replyUid with MsgType 2, 4 or 7; the member's
     * name and picture are copied into the new item.
     */
    private void sendPendingMessage() {
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        // replyUid must be a valid index into users, otherwise get throws before anything is
        // written.
        ChatUser sender = (ChatUser) users.get(replyUid);
        if (pendingType == 0) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(" + replyUid + "," + DatabaseUtils.sqlEscapeString(messageInput.getText().toString()) + ",2);");
            AudioMessageItem item = new AudioMessageItem(replyUid, messageInput.getText().toString(), sender.getName(), sender.getPicUri());
            messages.add(item);
        } else if (pendingType == 1) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(" + replyUid + "," + DatabaseUtils.sqlEscapeString(pendingContent) + ",4);");
            ImageMessageItem item = new ImageMessageItem(replyUid, pendingContent, sender.getName(), sender.getPicUri());
            messages.add(item);
        } else if (pendingType == 3) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (Uid, SendMsgs, MsgType) VALUES(" + replyUid + "," + DatabaseUtils.sqlEscapeString(pendingContent) + ",7);");
            VideoMessageItem item = new VideoMessageItem(replyUid, pendingContent, sender.getName(), sender.getPicUri());
            messages.add(item);
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ContentValues v = new ContentValues();
        v.put("LastMsgDate", dateFormat.format(new Date()));
        db.update("ChatTables", v, "TableID=?", new String[]{String.valueOf(tableId)});
        db.close();
        chatAdapter.notifyItemInserted(messages.size() - 1);
        chatAdapter.notifyItemChanged(messages.size() - 2);
        chatList.scrollToPosition(messages.size() - 1);
        messageInput.setText("");
        pendingType = 0;
        previewLayout.setVisibility(View.GONE);
        thumbButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds messages to seven row layouts chosen by each item's view type: 1 own text, 2 member
     * text, 3 own image, 4 member image, 5 date, 6 own sticker, 7 member sticker. Neighboring rows
     * with the same group key are drawn as one run of bubbles.
     */
    private class MessageAdapter extends RecyclerView.Adapter {
        private class MessageViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView, contentImage, overlayImage;
            TextView messageText, captionText;
            View rowView;

            /**
             * Looks up only the views that this type's layout has; the other fields stay null, so
             * each bind case may use only the fields of its own type.
             */
            MessageViewHolder(View row, int viewType) {
                super(row);
                if (viewType == 1) {
                    messageText = row.findViewById(AppIds.messageText);
                    rowView = row;
                }
                if (viewType == 2) {
                    avatarView = row.findViewById(AppIds.senderAvatar);
                    messageText = row.findViewById(AppIds.messageText);
                    captionText = row.findViewById(AppIds.senderName);
                }
                if (viewType == 3) {
                    contentImage = row.findViewById(AppIds.sentImage);
                    rowView = row;
                }
                if (viewType == 4) {
                    contentImage = row.findViewById(AppIds.receivedImage);
                    avatarView = row.findViewById(AppIds.senderAvatar);
                    captionText = row.findViewById(AppIds.senderName);
                }
                if (viewType == 5) {
                    messageText = row.findViewById(AppIds.dateText);
                }
                if (viewType == 6) {
                    contentImage = row.findViewById(AppIds.stickerImage);
                    overlayImage = row.findViewById(AppIds.stickerOverlay);
                    rowView = row;
                }
                if (viewType == 7) {
                    contentImage = row.findViewById(AppIds.stickerImage);
                    avatarView = row.findViewById(AppIds.senderAvatar);
                    captionText = row.findViewById(AppIds.senderName);
                    overlayImage = row.findViewById(AppIds.stickerOverlay);
                }
            }
        }

        MessageAdapter() {
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            return ((ListRow) messages.get(position)).getViewType();
        }

        /**
         * Group key of a row, compared with the neighbors' keys to decide bubble shape, spacing,
         * name and avatar.
         */
        public int getItemGroupKey(int id) {
            return ((ListRow) messages.get(id)).getLayoutId();
        }

        /**
         * Sender Uid of a row, compared only for member rows to see whether a neighbor has the
         * same sender.
         */
        public int getItemUid(int id) {
            return ((ListRow) messages.get(id)).getSpanSize();
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 2:
                    view = inflater.inflate(AppLayouts.itemReceivedText, parent, false);
                    break;
                case 3:
                    view = inflater.inflate(AppLayouts.itemSentImage, parent, false);
                    break;
                case 4:
                    view = inflater.inflate(AppLayouts.itemReceivedImage, parent, false);
                    break;
                case 5:
                    view = inflater.inflate(AppLayouts.itemDate, parent, false);
                    break;
                case 6:
                    view = inflater.inflate(AppLayouts.itemSentSticker, parent, false);
                    break;
                case 7:
                    view = inflater.inflate(AppLayouts.itemReceivedSticker, parent, false);
                    break;
                // Type 1 and any unlisted type inflate the own-text layout.
                default:
                    view = inflater.inflate(AppLayouts.itemSentText, parent, false);
            }
            return new MessageViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // prevGroup and nextGroup stay 0 at the list edges, so the first and last rows compare
            // their key with 0.
            int prevGroup = 0, nextGroup = 0;


                final MessageViewHolder viewHolder = (MessageViewHolder) holder;

                int position1 = position;
                int viewType = getItemViewType(position);
                int getGroupId = getItemGroupKey(position);
                //            get previous message
                if (position1 > 0) prevGroup = getItemGroupKey(position1 - 1);
                //            get next message
                if (position1 < messages.size() - 1) nextGroup = getItemGroupKey(position1 + 1);
                switch (viewType) {
                    case 1:
                        final TextItem textObj = (TextItem) messages.get(position1);
                        viewHolder.messageText.setText(textObj.getText());
                        viewHolder.messageText.setOnClickListener(v -> showTextMenu(viewHolder, textObj, v));
                        // Own text by neighbors: key differs from both gives a single bubble with
                        // a 30 px top gap; same as both gives a middle bubble; a run start gives a
                        // top bubble with the gap; a run end gives a bottom bubble with no gap.
                        // Keys A, A, A give top, middle, bottom.
                        if (getGroupId != prevGroup && getGroupId != nextGroup) {
                            viewHolder.messageText.setBackgroundResource(AppDrawables.sentBubbleSingle);
                            viewHolder.rowView.setPadding(0, 30, 0, 0);
                        } else if (getGroupId == prevGroup && getGroupId == nextGroup) {
                            viewHolder.messageText.setBackgroundResource(AppDrawables.sentBubbleMiddle);
                        } else if (getGroupId != prevGroup) {
                            viewHolder.messageText.setBackgroundResource(AppDrawables.sentBubbleTop);
                            viewHolder.rowView.setPadding(0, 30, 0, 0);
                        } else {
                            viewHolder.messageText.setBackgroundResource(AppDrawables.sentBubbleBottom);
                            viewHolder.rowView.setPadding(0, 0, 0, 0);
                        }
                        // The chat color is applied only when the bubble background is a
                        // GradientDrawable; other backgrounds keep their own color.
                        if (viewHolder.messageText.getBackground() instanceof GradientDrawable) {
                            GradientDrawable drawable = (GradientDrawable) viewHolder.messageText.getBackground();
                            drawable.setColor(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes));
                        }
                        break;
                    case 2:
                        final AudioMessageItem audioObj = (AudioMessageItem) messages.get(position1);
                        viewHolder.messageText.setText(audioObj.getContent());
                        // Neighbor Uids default to -1 at the list edges.
                        int currentUid = audioObj.getUid(), prevUid = -1, nextUid = -1;
                        if (position1 > 0) prevUid = getItemUid(position1 - 1);
                        if (position1 < messages.size() - 1) nextUid = getItemUid(position1 + 1);
                        viewHolder.messageText.setOnClickListener(v -> showMemberTextMenu(viewHolder, audioObj, v));
                        // A member bubble joins a neighbor only when both the group key and the
                        // Uid match. Matching both sides gives a middle bubble with no name or
                        // avatar; only the previous gives a bottom bubble with the avatar; only
                        // the next gives a top bubble with the name; neither gives a single bubble
                        // with both.
                        if ((getGroupId == prevGroup || getGroupId == nextGroup) && (currentUid == prevUid || currentUid == nextUid)) {
                            if (getGroupId == prevGroup && getGroupId == nextGroup && currentUid == prevUid && currentUid == nextUid) {
                                viewHolder.messageText.setBackgroundResource(AppDrawables.receivedBubbleMiddle);
                                viewHolder.captionText.setVisibility(View.GONE);
                                viewHolder.avatarView.setImageDrawable(null);
                            } else if (getGroupId == prevGroup && currentUid == prevUid) {
                                viewHolder.messageText.setBackgroundResource(AppDrawables.receivedBubbleBottom);
                                Glide.with(FakeChatGroupNew.this).load(audioObj.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(viewHolder.avatarView);
                                viewHolder.captionText.setVisibility(View.GONE);
                            } else {
                                viewHolder.messageText.setBackgroundResource(AppDrawables.receivedBubbleTop);
                                viewHolder.captionText.setVisibility(View.VISIBLE);
                                viewHolder.captionText.setText(audioObj.getName());
                                viewHolder.avatarView.setImageDrawable(null);
                            }
                        } else {
                            viewHolder.messageText.setBackgroundResource(AppDrawables.receivedBubbleSingle);
                            Glide.with(FakeChatGroupNew.this).load(audioObj.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(viewHolder.avatarView);
                            viewHolder.captionText.setVisibility(View.VISIBLE);
                            viewHolder.captionText.setText(audioObj.getName());
                        }
                        break;
                    case 3:
                        final DateItem dateObj = (DateItem) messages.get(position1);
                        Glide.with(FakeChatGroupNew.this).load(dateObj.getContent()).into(viewHolder.contentImage);
                        viewHolder.contentImage.setOnClickListener(v -> showSentImageMenu(viewHolder, v));
                        // An own image or sticker gets no top gap when it shares a group key with
                        // either neighbor, and a 30 px gap when it stands alone.
                        if (getGroupId == prevGroup || getGroupId == nextGroup) {
                            viewHolder.rowView.setPadding(0, 0, 0, 0);
                        } else {
                            viewHolder.rowView.setPadding(0, 30, 0, 0);
                        }
                        break;
                    case 4:
                        final ImageMessageItem imgObj = (ImageMessageItem) messages.get(position1);
                        Glide.with(FakeChatGroupNew.this).load(imgObj.getContent()).into(viewHolder.contentImage);
                        int uid2 = imgObj.getUid(), any = -1, after = -1;
                        if (position1 > 0) any = getItemUid(position1 - 1);
                        if (position1 < messages.size() - 1) after = getItemUid(position1 + 1);
                        viewHolder.contentImage.setOnClickListener(v -> showPhotoMenu(viewHolder, v));
                        // A member image hides the name when it continues the previous row's group
                        // and sender, and draws the avatar only when the next row does not
                        // continue the run, so a run shows the name at its top and the avatar at
                        // its bottom.
                        if (getGroupId == prevGroup && uid2 == any) {
                            viewHolder.captionText.setVisibility(View.GONE);
                        } else {
                            viewHolder.captionText.setVisibility(View.VISIBLE);
                            viewHolder.captionText.setText(imgObj.getName());
                        }
                        if (getGroupId == nextGroup && uid2 == after) {
                            viewHolder.avatarView.setImageDrawable(null);
                        } else {
                            Glide.with(FakeChatGroupNew.this).load(imgObj.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(viewHolder.avatarView);
                        }
                        break;
                    case 5:
                        final CallItem callObj = (CallItem) messages.get(position1);
                        viewHolder.messageText.setText(callObj.getDate());
                        viewHolder.messageText.setOnClickListener(v -> showDateMenu(viewHolder, v));
                        break;
                    case 6:
                        // Own stickers share the image rules of bindStickerImage and the spacing
                        // rule of own images.
                        bindStickerImage(((SeparatorItem) messages.get(position1)).getContent(), viewHolder);
                        if (getGroupId == prevGroup || getGroupId == nextGroup) {
                            viewHolder.rowView.setPadding(0, 0, 0, 0);
                        } else {
                            viewHolder.rowView.setPadding(0, 30, 0, 0);
                        }
                        viewHolder.contentImage.setOnClickListener(v -> showStickerMenu(viewHolder, v));
                        break;
                    case 7:
                        final VideoMessageItem videoObj = (VideoMessageItem) messages.get(position1);
                        bindStickerImage(videoObj.getContent(), viewHolder);
                        int uid3 = videoObj.getUid(), any2 = -1, after2 = -1;
                        if (position1 > 0) any2 = getItemUid(position1 - 1);
                        if (position1 < messages.size() - 1) after2 = getItemUid(position1 + 1);
                        viewHolder.contentImage.setOnClickListener(v -> showMemberStickerMenu(viewHolder, v));
                        if (getGroupId == prevGroup && uid3 == any2) {
                            viewHolder.captionText.setVisibility(View.GONE);
                        } else {
                            viewHolder.captionText.setVisibility(View.VISIBLE);
                            viewHolder.captionText.setText(videoObj.getName());
                        }
                        if (getGroupId == nextGroup && uid3 == after2) {
                            viewHolder.avatarView.setImageDrawable(null);
                        } else {
                            Glide.with(FakeChatGroupNew.this).load(videoObj.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(viewHolder.avatarView);
                        }
                        break;
                }

        }

        private void bindStickerImage(String content, MessageViewHolder holder) {
            // Content starting with "z" names a bundled drawable
            if (content.startsWith("z")) {
                Glide.with(getApplicationContext()).load(getResources().getIdentifier(content, "drawable", getPackageName()))
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(holder.contentImage);
                // Bundled stickers keep their own colors and show the overlay; the thumb and any
                // other content are tinted with the chat color and hide it.
                holder.contentImage.clearColorFilter();
                holder.overlayImage.setVisibility(View.VISIBLE);
            } else if (content.equals("new_big_thumb")) {
                Glide.with(getApplicationContext()).load(AppDrawables.bigThumb).apply(avatarOptions).into(holder.contentImage);
                holder.contentImage.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
                holder.overlayImage.setVisibility(View.GONE);
            } else {
                Glide.with(getApplicationContext()).load("").apply(avatarOptions).into(holder.contentImage);
                holder.contentImage.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
                holder.overlayImage.setVisibility(View.GONE);
            }
        }

        void removeMessage(int position) {
            // Removes the list row only when the position is within the list; callers delete the
            // table row first, so list and table stay the same length.
            if (messages.size() > position) {
                try {
                    messages.remove(position);
                    notifyItemRemoved(position);
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
            }
        }

        /**
         * Hides menu item 1 and matches the clicked title: edit opens EditMsg with the text and
         * the holder's layout position, which comes back through onEditMsgResult; delete removes
         * the table row and then the list row.
         */
        private void showTextMenu(final MessageViewHolder viewHolder, final TextItem textObj, View v) {
            PopupMenu showText = new PopupMenu(FakeChatGroupNew.this, viewHolder.messageText);
            showText.getMenuInflater().inflate(AppMenus.messageMenu, showText.getMenu());
            showText.getMenu().getItem(1).setVisible(false);
            showText.setOnMenuItemClickListener(menuItem -> {
                if (Objects.equals(menuItem.getTitle(), getString(ResourceIds.edit))) {
                    Intent intent = new Intent(FakeChatGroupNew.this, EditMsg.class);
                    intent.putExtra("EnterName", textObj.getText());
                    intent.putExtra("iD", viewHolder.getLayoutPosition());
                    editMsgLauncher.launch(intent);
                } else if (Objects.equals(menuItem.getTitle(), getString(ResourceIds.delete))) {
                    SQLiteDatabase modelText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                    // Finds the table row by walking a plain rowid select to the list position;
                    // this holds only while the list and table orders match.
                    Cursor cursor = modelText.rawQuery("Select rowid from Tbl" + tableId, null);
                    if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                        int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                        modelText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                    }
                    cursor.close();
                    modelText.close();
                    removeMessage(viewHolder.getLayoutPosition());
                }
                return true;
            });
            showText.show();
        }

        private void showMemberTextMenu(final MessageViewHolder viewHolder, final AudioMessageItem textObj, View v) {
            PopupMenu showImage = new PopupMenu(FakeChatGroupNew.this, viewHolder.messageText);
            showImage.getMenuInflater().inflate(AppMenus.messageMenu, showImage.getMenu());
            showImage.getMenu().getItem(1).setVisible(false);
            showImage.setOnMenuItemClickListener(menuItem -> {
                if (Objects.equals(menuItem.getTitle(), getString(ResourceIds.edit))) {
                    Intent intent = new Intent(FakeChatGroupNew.this, EditMsg.class);
                    intent.putExtra("EnterName", textObj.getContent());
                    intent.putExtra("iD", viewHolder.getLayoutPosition());
                    editMsgLauncher.launch(intent);
                } else if (Objects.equals(menuItem.getTitle(), getString(ResourceIds.delete))) {
                    SQLiteDatabase imageText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                    Cursor cursor = imageText.rawQuery("Select rowid from Tbl" + tableId, null);
                    if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                        int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                        imageText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                    }
                    cursor.close();
                    imageText.close();
                    removeMessage(viewHolder.getLayoutPosition());
                }
                return true;
            });
            showImage.show();
        }

        /**
         * Image, sticker and date menus hide items 0 and 1, and any item clicked deletes the row
         * the same way the text menu does.
         */
        private void showSentImageMenu(final MessageViewHolder viewHolder, View v) {
            PopupMenu showEmoji = new PopupMenu(FakeChatGroupNew.this, viewHolder.contentImage);
            showEmoji.getMenuInflater().inflate(AppMenus.messageMenu, showEmoji.getMenu());
            showEmoji.getMenu().getItem(0).setVisible(false);
            showEmoji.getMenu().getItem(1).setVisible(false);
            showEmoji.setOnMenuItemClickListener(menuItem -> {
                SQLiteDatabase imageText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                Cursor cursor = imageText.rawQuery("Select rowid from Tbl" + tableId, null);
                if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    imageText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                }
                cursor.close();
                imageText.close();
                removeMessage(viewHolder.getLayoutPosition());
                return true;
            });
            showEmoji.show();
        }

        private void showMemberStickerMenu(final MessageViewHolder viewHolder, View v) {
            PopupMenu showThumb = new PopupMenu(FakeChatGroupNew.this, viewHolder.contentImage);
            showThumb.getMenuInflater().inflate(AppMenus.messageMenu, showThumb.getMenu());
            showThumb.getMenu().getItem(0).setVisible(false);
            showThumb.getMenu().getItem(1).setVisible(false);
            showThumb.setOnMenuItemClickListener(menuItem -> {
                SQLiteDatabase imageText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                Cursor cursor = imageText.rawQuery("Select rowid from Tbl" + tableId, null);
                if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    imageText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                }
                cursor.close();
                imageText.close();
                removeMessage(viewHolder.getLayoutPosition());
                return true;
            });
            showThumb.show();
        }

        private void showPhotoMenu(final MessageViewHolder viewHolder, View v) {
            PopupMenu showPhoto = new PopupMenu(FakeChatGroupNew.this, viewHolder.contentImage);
            showPhoto.getMenuInflater().inflate(AppMenus.messageMenu, showPhoto.getMenu());
            showPhoto.getMenu().getItem(0).setVisible(false);
            showPhoto.getMenu().getItem(1).setVisible(false);
            showPhoto.setOnMenuItemClickListener(menuItem -> {
                SQLiteDatabase imageText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                Cursor cursor = imageText.rawQuery("Select rowid from Tbl" + tableId, null);
                if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    imageText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                }
                cursor.close();
                imageText.close();
                removeMessage(viewHolder.getLayoutPosition());
                return true;
            });
            showPhoto.show();
        }

        private void showStickerMenu(final MessageViewHolder viewHolder, View v) {
            PopupMenu showSticker = new PopupMenu(FakeChatGroupNew.this, viewHolder.contentImage);
            showSticker.getMenuInflater().inflate(AppMenus.messageMenu, showSticker.getMenu());
            showSticker.getMenu().getItem(0).setVisible(false);
            showSticker.getMenu().getItem(1).setVisible(false);
            showSticker.setOnMenuItemClickListener(menuItem -> {
                SQLiteDatabase imageText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                Cursor cursor = imageText.rawQuery("Select rowid from Tbl" + tableId, null);
                if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    imageText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                }
                cursor.close();
                imageText.close();
                removeMessage(viewHolder.getLayoutPosition());
                return true;
            });
            showSticker.show();
        }

        private void showDateMenu(final MessageViewHolder viewHolder, View v) {
            PopupMenu showDate = new PopupMenu(FakeChatGroupNew.this, viewHolder.messageText);
            showDate.getMenuInflater().inflate(AppMenus.messageMenu, showDate.getMenu());
            showDate.getMenu().getItem(0).setVisible(false);
            showDate.getMenu().getItem(1).setVisible(false);
            showDate.setOnMenuItemClickListener(menuItem -> {
                SQLiteDatabase dateText = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                Cursor cursor = dateText.rawQuery("Select rowid from Tbl" + tableId, null);
                if (cursor.moveToPosition(viewHolder.getLayoutPosition())) {
                    int id = cursor.getInt(cursor.getColumnIndex("rowid"));
                    dateText.delete("Tbl" + tableId, "rowid=?", new String[]{String.valueOf(id)});
                }
                cursor.close();
                dateText.close();
                removeMessage(viewHolder.getLayoutPosition());
                return true;
            });
            showDate.show();
        }
    }

//Send Menu
    private void showSendMenu(View view) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(FakeChatGroupNew.this, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(AppMenus.sendMenu, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(item -> {
            // Send as me writes at once; send as member opens the member picker, and the write
            // happens later in onUserSelectResult, so the pending text or image has to stay as it
            // is until that result returns.
            if (Objects.equals(item.getTitle(), getString(ResourceIds.sendAsMe))) {
                sendTextMessage();
            } else if (Objects.equals(item.getTitle(), getString(ResourceIds.sendAsMember))) {
                Intent intent = new Intent(FakeChatGroupNew.this, SelectGroupUser.class);
                intent.putExtra("TblID", tableId);
                selectUserLauncher.launch(intent);
            }
            // This counter uses threshold 6 and counts every click in this menu, including a
            // member send whose picker is later cancelled.
            int adTrigger = actionCount;
            if (adTrigger > 6) {
                if (adHelper.showAdIfReady()) adTrigger = 1;
            } else {
                adTrigger++;
            }
            actionCount = adTrigger;
            return true;
        });
        //displaying the popup
        popup.show();
    }

//Extra Menu
    private void showExtraMenu(View view) {
        //creating a popup menu
        PopupMenu popup = new PopupMenu(FakeChatGroupNew.this, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(AppMenus.chatOptionsMenu, popup.getMenu());
//      Change the title of only 1 item
        if (extraOptionsShown) {
            popup.getMenu().getItem(0).setTitle(getString(ResourceIds.hideOptions));
        }
        //adding click listener
        popup.setOnMenuItemClickListener(item -> {
            // Either title toggles the panel; only hiding it advances the ad counter.
            if (Objects.equals(item.getTitle(), getString(ResourceIds.showOptions)) || Objects.equals(item.getTitle(), getString(ResourceIds.hideOptions))) {
                int adTrigger;
                if (extraOptionsShown) {
                    extraOptionsPanel.setVisibility(View.INVISIBLE);
                    extraOptionsShown = false;
                    adTrigger = actionCount;
                    if (adTrigger > 2) {
                        if (adHelper.showAdIfReady()) adTrigger = 1;
                    } else {
                        adTrigger++;
                    }
                    actionCount = adTrigger;
                } else {
                    extraOptionsPanel.setVisibility(View.VISIBLE);
                    extraOptionsShown = true;
                }
            } else if (Objects.equals(item.getTitle(), getString(ResourceIds.addDate))) {
                Intent dateIntent = new Intent(FakeChatGroupNew.this, DateActivity.class);
                dateLauncher.launch(dateIntent);
            } else if (Objects.equals(item.getTitle(), getString(ResourceIds.groupSettings))) {
                Intent intent = new Intent(FakeChatGroupNew.this, GroupChatSetting.class);
                intent.putExtra("EnterName", groupName);
                intent.putExtra("TblID", tableId);
                intent.putExtra("gPic", groupPic);
                groupInfoLauncher.launch(intent);
            } else if (Objects.equals(item.getTitle(), getString(ResourceIds.changeGroupPhoto))) {
                // Reuses the avatar's click handler, which opens the image picker for the group
                // picture.
                groupAvatar.performClick();
            } else if (Objects.equals(item.getTitle(), getString(ResourceIds.buyPremium))) {
                startActivity(new Intent(FakeChatGroupNew.this, BuyPremium.class));
            }
            return true;
        });
        //displaying the popup
        popup.show();
    }

    //    Load Text From DB
    private void loadMessages() {
        // Appends every row of Tbl<tableId> to messages, ten rows per query via LIMIT and OFFSET,
        // until a page returns fewer than ten. With 23 rows pages hold 10, 10 and 3, and the third
        // page ends the loop; with 20 rows a third, empty page ends it.
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        int offset = 0;
        final int LIMIT = 10;
        // Creating the table when missing lets a new group start with an empty history instead of
        // a query error.
        db.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + tableId + "(Uid INT,SendMsgs TEXT,MsgType INT);");
        try {
            while (true) {
                String query = "Select * from Tbl" + tableId + " LIMIT " + LIMIT + " OFFSET " + offset;
                Cursor cursor = db.rawQuery(query, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns by position: 0 Uid, 1 content, 2 MsgType. Uid -1 marks own rows
                    // (types 1, 3, 5, 6); Uid 0 or above marks member rows (types 2, 4, 7); any
                    // other combination is skipped.
                    if (cursor.getInt(0) == -1) {
                        if (cursor.getInt(2) == 1) {
                            TextItem item = new TextItem(cursor.getString(1));
                            messages.add(item);
                        } else if (cursor.getInt(2) == 3) {
                            DateItem item = new DateItem(cursor.getString(1));
                            messages.add(item);
                        } else if (cursor.getInt(2) == 5) {
                            CallItem item = new CallItem(cursor.getString(1));
                            messages.add(item);
                        } else if (cursor.getInt(2) == 6) {
                            SeparatorItem item = new SeparatorItem(cursor.getString(1));
                            messages.add(item);
                        }
                    } else if (cursor.getInt(0) > -1) {
                        // The Uid indexes users directly; an out-of-range Uid throws
                        // IndexOutOfBoundsException, which the catch below logs, leaving only the
                        // rows read before it.
                        ChatUser sender = (ChatUser) users.get(cursor.getInt(0));
                        if (cursor.getInt(2) == 2) {
                            AudioMessageItem item = new AudioMessageItem(cursor.getInt(0), cursor.getString(1), sender.getName(), sender.getPicUri());
                            messages.add(item);
                        } else if (cursor.getInt(2) == 4) {
                            ImageMessageItem item = new ImageMessageItem(cursor.getInt(0), cursor.getString(1), sender.getName(), sender.getPicUri());
                            messages.add(item);
                        } else if (cursor.getInt(2) == 7) {
                            VideoMessageItem item = new VideoMessageItem(cursor.getInt(0), cursor.getString(1), sender.getName(), sender.getPicUri());
                            messages.add(item);
                        }
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                // A short page means the table has no more rows past this offset.
                if (cursor.getCount() < LIMIT) {
                    break;
                }
                offset += LIMIT;
            }
        } catch (RuntimeException e) {
            Log.e("TAG", "setData: " + e);
        }
        db.close();
    }

    //    reset edit text
    private void resetInputHint() {
        // Restores the idle bar only if the field is still empty, so text typed during the delay
        // keeps the typing state.
        if (messageInput.getText().toString().isEmpty()) {
            messageInput.setHint("Aa");
            mediaPanel.setVisibility(View.VISIBLE);
            emojiButton.setImageResource(AppDrawables.emojiIcon);
        }
    }

    //    edit message at index
    private void editMessageAt(String text, int id) {
        // Updates the table row at list position id, then replaces the list item only for text
        // rows (types 1 and 2) so the bubble shows the new text; other types change only in the
        // table. With no row at that position nothing changes.
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("Select rowid from Tbl" + tableId, null);
        if (cursor.moveToPosition(id)) {
            int rowId = cursor.getInt(cursor.getColumnIndex("rowid"));
            ContentValues values = new ContentValues();
            values.put("SendMsgs", text);
            db.update("Tbl" + tableId, values, "rowid=?", new String[]{String.valueOf(rowId)});
            int msgType = ((ListRow) messages.get(id)).getViewType();
            if (msgType == 1) {
                TextItem item = new TextItem(text);
                messages.set(id, item);
            } else if (msgType == 2) {
                // The member item is rebuilt with the old Uid, name and picture, so only its text
                // changes.
                AudioMessageItem oldItem = (AudioMessageItem) messages.get(id);
                AudioMessageItem newItem = new AudioMessageItem(oldItem.getUid(), text, oldItem.getName(), oldItem.getPicUri());
                messages.set(id, newItem);
            }
            chatAdapter.notifyItemChanged(id);
        }
        cursor.close();
        db.close();
    }

    //    load chat users from DB
    private void loadChatUsers() {
        // Creates UTbl<tableId> if missing, then appends each row's name (column 1) and picture
        // URI (column 2) to users without clearing it; callers clear the list first when
        // rebuilding.
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS UTbl" + tableId + "(Uid INTEGER PRIMARY KEY AUTOINCREMENT,Uname TEXT,PicUri TEXT,isDel INT,unique(Uid));");
        Cursor cursor = db.rawQuery("Select * from UTbl" + tableId, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChatUser user = new ChatUser(cursor.getString(1), cursor.getString(2));
            users.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

    //    Get memory info
    private ActivityManager.MemoryInfo getMemoryInfo() {
        // If the service is unavailable a background trim runs and a fresh MemoryInfo is returned,
        // whose lowMemory field is false.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        } else {
            onTrimMemory(TRIM_MEMORY_BACKGROUND);
        }
        return memoryInfo;
    }

    /**
     * Captures the root of the given view through ScreenshotSaver, then advances the ad counter
     * with threshold 2.
     */
    private void takeScreenshot(View view) {
        View rootView = view.getRootView();
        new ScreenshotSaver().captureAndSave(rootView, this);
        int adTrigger = actionCount;
        if (adTrigger > 2) {
            if (adHelper.showAdIfReady()) adTrigger = 1;
        } else {
            adTrigger++;
        }
        actionCount = adTrigger;
    }

    //    Apply chat color to icons
    private void applyChatColor() {
        // Keys outside "c1" to "c15", including the default "c0", leave chatColorRes as it was,
        // which starts as chatColor1.
        switch (chatColorKey) {
            case "c1":
                chatColorRes = ChatColorIds.chatColor1;
                break;
            case "c2":
                chatColorRes = ChatColorIds.chatColor2;
                break;
            case "c3":
                chatColorRes = ChatColorIds.chatColor3;
                break;
            case "c4":
                chatColorRes = ChatColorIds.chatColor4;
                break;
            case "c5":
                chatColorRes = ChatColorIds.chatColor5;
                break;
            case "c6":
                chatColorRes = ChatColorIds.chatColor6;
                break;
            case "c7":
                chatColorRes = ChatColorIds.chatColor7;
                break;
            case "c8":
                chatColorRes = ChatColorIds.chatColor8;
                break;
            case "c9":
                chatColorRes = ChatColorIds.chatColor9;
                break;
            case "c10":
                chatColorRes = ChatColorIds.chatColor10;
                break;
            case "c11":
                chatColorRes = ChatColorIds.chatColor11;
                break;
            case "c12":
                chatColorRes = ChatColorIds.chatColor12;
                break;
            case "c13":
                chatColorRes = ChatColorIds.chatColor13;
                break;
            case "c14":
                chatColorRes = ChatColorIds.chatColor14;
                break;
            case "c15":
                chatColorRes = ChatColorIds.chatColor15;
                break;
        }
        // Tints the eleven header and input icons with the resolved color; bubbles and thumbs take
        // it up when they are next bound.
        emojiButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        stickerButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        thumbButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        sendButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        attachPhotoButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        voiceIcon.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        screenshotButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        optionsButton.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        headerIcon.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        infoIcon.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
        menuIcon.setColorFilter(ContextCompat.getColor(FakeChatGroupNew.this, chatColorRes), PorterDuff.Mode.SRC_IN);
    }

}
