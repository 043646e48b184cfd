/*
 * Runs one simulated chat screen. It loads a conversation's profile row from ChatTables and that
 * chat's per-chat table Tbl<tableId> from the local SQLite database into the messages list, and
 * ChatAdapter renders that list by view type code. Buttons, popup menus and result launchers stage
 * input in shared fields (sentText, pickedPath, inputType, editValue, editReaction, and the
 * position and action name kept in ChatState). The save and update methods read those fields to
 * write a table row and the matching list entry. Recording is timed by Handler runnables, and in
 * auto-chat mode each sent message schedules a scripted reply from a bot table behind a typing
 * row.
 */
package com.dallalix.fakechat;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.fakecall.AppAnims;
import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AppMenus;
import app.fakecall.AudioItem;
import app.fakecall.AudioPlayer;
import app.fakecall.AudioReceivedItem;
import app.fakecall.ButtonItem;
import app.fakecall.CallItem;
import app.fakecall.ChatColorIds;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.ChatState;
import app.fakecall.ContactItem;
import app.fakecall.FileHelper;
import app.fakecall.FileItem;
import app.fakecall.FooterRow;
import app.fakecall.GifItem;
import app.fakecall.HeaderItem;
import app.fakecall.InterstitialAdManager;
import app.fakecall.LinkItem;
import app.fakecall.ListRow;
import app.fakecall.LocationItem;
import app.fakecall.PermissionChecker;
import app.fakecall.PlaceholderItem;
import app.fakecall.PollItem;
import app.fakecall.QuoteItem;
import app.fakecall.ReactionItem;
import app.fakecall.ResourceIds;
import app.fakecall.ScreenshotSaver;
import app.fakecall.StickerItem;
import app.fakecall.VoiceItem;
import app.fakecall.VoiceRecorder;

/**
 * Fields are public and shared by the adapter, the click handlers and the bot code. Adapter
 * position i in messages is treated as row i of Tbl<tableId> in the cursor's default order:
 * removeMessage, deleteMessage and updateEditedMessage find the database row through that match.
 * Entry 0 is always the profile header, which loadChat adds before any message.
 */
public class FakeChatNew extends AppCompatActivity {

    // UI
    public RecyclerView chatList;
    public EditText messageInput;
    public TextView nameText, statusText, hintText;
    public ImageView avatarView, attachButton, toolIcon, callButton, videoCallButton, emojiIcon, moreButton, sendButton, actionIcon, stickerButton;
    public ImageView pickedImageView, activeDot, micIcon, micButton, activeIcon;
    public LinearLayout profileDetails, permissionBanner, emojiPanel;
    public ConstraintLayout pickedPhotoLayout, voiceRecordLayout;
    public DotView dotView;

    // Helpers
    public VoiceRecorder voiceRecorder;
    public PermissionChecker permissionHelper;
    public InterstitialAdManager adHelper;

    // State
    public String editValue = null, editReaction = null;
    /**
     * Raw list of ListRow entries. Each entry is cast to ListRow for its view type and layout id,
     * and to a concrete item class chosen by view type. Any entry added must therefore be the
     * class that bindMessage expects for that view type.
     */
    public final List messages = new ArrayList<>();
    /**
     * Assigned only at the end of loadChat, and only when the launching intent carried extras.
     * Until then it is null, so every notify call on it depends on loadChat having built it.
     */
    public RecyclerView.Adapter chatAdapter;
    /**
     * Selects the chat. It names the per-chat table Tbl<tableId>, the ChatTables row keyed by
     * TableID, and the Users/u<tableId> folder that holds this chat's picture, photos and
     * recordings.
     */
    public int tableId;
    /**
     * sentText mirrors the input box through the text watcher. pickedPath holds whatever the
     * staged non-text item needs: a picked image URI, a sticker drawable name or the chat emoji
     * key, depending on inputType.
     */
    public String contactName = "", contactImage = "", activeStatus = "", sentText = "", pickedPath = "";
    /**
     * Kind of the staged item, which is also written as the PicMsgs code. 0 is text, 1 a picked
     * photo, 3 a sticker and 7 the emoji key. saveOutgoingMessage always resets it to 0.
     * saveReceivedMessage resets it only outside auto-chat mode, and replyNow restores the draft's
     * value afterwards.
     */
    public int inputType = 0;
    /**
     * True while the profile details panel is open. showMoreMenu retitles menu item 0 from it, and
     * onMoreMenuItem flips it.
     */
    public boolean profileExpanded = false;
    /**
     * Defaults match a chat with no stored theme. "c0" has no case in applyChatTheme, so
     * themeColor keeps its current value. "e10" selects the tinted default emoji in both
     * applyChatTheme and bindEmojiIcon.
     */
    public String colorKey = "c0", emojiKey = "e10";
    /**
     * Suffix of the bot table names AiBotChat<botId> and SqBotChat<botId>, and the BotID key used
     * to look up botType in ChatBotTables.
     */
    public String botId = "noId";
    /**
     * Rowid of the SqBotChat row used for the last sequential reply. replyFromSqBot reads the rows
     * after it, and sets it back to 0 when the end of the table is reached so the script starts
     * over.
     */
    public int lastBotRowId = 0;
    /**
     * "off" makes the send, record and reply paths ask whether a message is sent or received. Any
     * other value skips that menu and saves as sent. Only "on" also triggers bot replies and keeps
     * the draft after a received message.
     */
    public String autoChatMode = "off";
    /**
     * -1 until a ChatBotTables row for botId is found. 1 selects keyword matching in AiBotChat
     * (replyToMessage), 0 selects stepping through SqBotChat (replyFromSqBot), and other values
     * schedule no reply.
     */
    public int botType = -1;
    /**
     * A color resource id, not a color value. Most uses resolve it through ContextCompat.getColor.
     * The sent voice row instead passes it straight to setBackgroundResource.
     */
    public int themeColor = ChatColorIds.chatColor1;

    /**
     * recordHandler is replaced on every recording start in onMicPress. botHandler lives for the
     * whole activity and holds every scheduled bot reply until it runs or onDestroy clears it.
     */
    public Handler recordHandler = new Handler(), botHandler = new Handler();
    public Runnable recordTicker, recordTimeout, botRunnable;
    /**
     * Incremented once per second by RecordTimeout. saveVoiceMessage stores it as the voice row's
     * duration string, and it is reset to 0 on start, cancel and save.
     */
    public int recordedSeconds = 0;

    /**
     * onCreate reassigns it with a RoundedCorners(60) transform. It then serves the picked-photo
     * preview and the sent and received photo bubbles, each use adding its own cache settings.
     */
    public RequestOptions imageOptions = new RequestOptions();
    /**
     * Shared options for emoji and sticker drawables in bindEmojiIcon: a like-sticker placeholder,
     * no disk or memory cache, and high load priority.
     */
    public final RequestOptions requestOptions = new RequestOptions().placeholder(AppDrawables.likeSticker).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH);

    // Audio playback
    public final AudioPlayer audioPlayer = new AudioPlayer();

    // Database
    public final ChatDatabaseHelper databaseHelper = new ChatDatabaseHelper(this);

    // Pending bot replies
    public final List pendingTasks = new ArrayList<>();

    // Activity result launchers
    public ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), FakeChatNew::onSettingsResult);
    /**
     * Shared by the voice call, video call and incoming-call screens. Whatever those screens
     * return, the result only gives the ad helper a chance to show an ad.
     */
    public ActivityResultLauncher<Intent> callLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCallResult);
    /**
     * Result of the change-contact-photo picker started from the more menu.
     */
    public ActivityResultLauncher<Intent> photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPhotoResult);
    /**
     * Result of the attach-button picker. The picked image is staged but not yet sent.
     */
    public ActivityResultLauncher<Intent> pickedPhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickedPhotoResult);
    /**
     * UserSettings answers with the custom result code 5, which onUserSettingsResult checks.
     */
    public ActivityResultLauncher<Intent> userSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onUserSettingsResult);
    /**
     * DateActivity answers with result code 6, and AddSticker (through stickerLauncher) with 8.
     */
    public ActivityResultLauncher<Intent> dateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onDateResult);
    public ActivityResultLauncher<Intent> stickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onStickerResult);
    /**
     * Shared by every edit flow: text, sticker, picture, emoji and reaction. The action name
     * stored in ChatState tells onEditResult which of editValue or editReaction the result fills.
     */
    public ActivityResultLauncher<Intent> editLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditResult);
    /**
     * EditInfo answers with result code 12, after which the header row is read again from the
     * database.
     */
    public ActivityResultLauncher<Intent> editInfoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditInfoResult);

    /**
     * Forwards to statusText's click listener, which onCreate sets to showMoreMenu, so tapping the
     * avatar opens the chat menu.
     */
    public final void onTitleClick(View view) {
        statusText.performClick();
    }

    /**
     * When requestStoragePermission returns false nothing is launched. The tap then only leads to
     * the helper's own request.
     */
    public final void onAttachClick(View v) {
        if (permissionHelper.requestStoragePermission()) {
            Intent pickIntent = new Intent(Intent.ACTION_PICK);
            pickIntent.setType("image/*");
            pickedPhotoLauncher.launch(pickIntent);
        }
    }

    /**
     * Starts a voice recording. It resets the counter, shows the record panel, starts the recorder
     * and the dot animation, and posts two runnables: the ticker after 10 ms to show the starting
     * time, and the timeout after one second. The timeout then reposts itself each second until
     * cancel or send removes it.
     */
    public final void onMicPress(ImageView recordSendIcon, View v) {
        if (permissionHelper.requestMicrophonePermission()) {
            recordedSeconds = 0;

            voiceRecordLayout.setVisibility(View.VISIBLE);

            String separator = File.separator;
            // Relative path of the recording. For tableId 4 it is Users/u4/Messages/ followed by
            // the name FileHelper.createTimestampName("audio") builds, with File.separator, which
            // is "/" on Android, between the parts.
            String recordFile = "Users" + separator + "u" + tableId + separator + "Messages" + separator + FileHelper.createTimestampName("audio");

            voiceRecorder.startRecording(recordFile);
            dotView.start();

            // A new Handler for each recording, created on the UI thread that handles the click,
            // so both runnables run there and can touch views.
            recordHandler = new Handler();
            recordTicker = new RecordTicker();
            recordTimeout = new RecordTimeout(recordSendIcon);
            recordHandler.postDelayed(recordTicker, 10);
            recordHandler.postDelayed(recordTimeout, 1000);
        }
    }

    /**
     * Discards the recording. It hides the panel, stops the animation and the recorder, and
     * removes both runnables so the counter stops. Nothing is written to the database, and the
     * hint text returns to the record prompt.
     */
    private void onRecordCancel(View view) {
        voiceRecordLayout.setVisibility(View.GONE);
        dotView.stop();
        voiceRecorder.stopRecording();
        recordHandler.removeCallbacks(recordTicker);
        recordHandler.removeCallbacks(recordTimeout);
        recordedSeconds = 0;
        hintText.setText(ResourceIds.recordHint);
    }

    /**
     * Stops the dot animation and both runnables before any sender choice is made, so the duration
     * saved is the count at the moment of the tap even if the menu stays open.
     */
    private void onRecordMenuClick(View v) {
        dotView.stop();
        voiceRecorder.resetRecorder();
        recordHandler.removeCallbacks(recordTicker);
        recordHandler.removeCallbacks(recordTimeout);
        // With auto-chat not "off", the recording is saved as sent (msgType 0) without asking.
        // Otherwise the sender menu's choice reaches onReplyMenuItem.
        if (Objects.equals(autoChatMode, "off")) {
            // Ask whether the voice message is sent or received
            PopupMenu recordMenu = new PopupMenu(this, v);
            recordMenu.getMenuInflater().inflate(AppMenus.senderChoice, recordMenu.getMenu());
            recordMenu.setOnMenuItemClickListener(this::onReplyMenuItem);
            recordMenu.show();
        } else saveVoiceMessage(0);

    }

    /**
     * Only the sendAsContact title saves the recording as received (1). Every other title,
     * including sendAsMe, saves it as sent (0).
     */
    public final boolean onReplyMenuItem(MenuItem item) {
        if (Objects.equals(item.getTitle(), getString(ResourceIds.sendAsContact))) {
            saveVoiceMessage(1);
        } else saveVoiceMessage(0);
        return true;
    }

    /**
     * AddSticker's result code 8 is handled in onStickerResult, which stages the sticker as
     * inputType 3.
     */
    public final void onStickerClick(View view) {
        Intent intent = new Intent(this, AddSticker.class);
        stickerLauncher.launch(intent);
    }

    /**
     * Sender menu handler for the send button. ChatTables.LastMsgDate is stamped with the current
     * local time, formatted year-month-day hours:minutes:seconds, before the title is checked. The
     * stamp is written even when the tapped item matches neither sender title.
     */
    public final boolean onOptionsItem(MenuItem item) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        String lastMsgDate = sdf.format(new Date());
        values.put("LastMsgDate", lastMsgDate);
        // TableID is passed as a bound argument, so only this chat's summary row is touched.
        db.update("ChatTables", values, "TableID=?", new String[]{String.valueOf(tableId)});
        db.close();

        // Titles are compared with localized strings, so the menu resource's titles must equal
        // sendAsMe and sendAsContact for either save to run.
        if (Objects.equals(item.getTitle(), getString(ResourceIds.sendAsMe))) {
            saveOutgoingMessage();
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.sendAsContact))) {
            saveReceivedMessage();
        }

        adHelper.showAdIfReady();
        return true;
    }

    /**
     * Manual mode shows the sender menu, which routes to onOptionsItem. Any other mode saves as
     * sent at once, without the LastMsgDate stamp that onOptionsItem writes.
     */
    public final void onSendMenuClick(View v) {
        if (Objects.equals(autoChatMode, "off")) {
            PopupMenu sendMenu = new PopupMenu(this, v);
            sendMenu.getMenuInflater().inflate(AppMenus.senderChoice, sendMenu.getMenu());
            sendMenu.setOnMenuItemClickListener(this::onOptionsItem);
            sendMenu.show();
        } else saveOutgoingMessage();
    }

    /**
     * Stages a picked image. It stores the URI in pickedPath, shows a 200×200 rounded preview that
     * bypasses both caches, and sets inputType 1. The emoji button gives way to the send button.
     * Typing text afterwards drops the staged photo through the text watcher.
     */
    private void setPickedPhoto(String uri) {
        pickedPath = uri;
        pickedPhotoLayout.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(uri)
                .override(200, 200)
                .apply(imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(pickedImageView);
        inputType = 1;

        emojiIcon.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter over the activity's messages list. ListRow.getViewType picks the layout and the
     * binding branch. ListRow.getLayoutId, read by getMessageType, groups neighbouring rows so
     * each bubble gets its top, middle, bottom or single shape, its gap and its avatar. Each row's
     * click opens a popup menu whose handler stores the row's position and content, then runs
     * handleMenuItem.
     */
    public class ChatAdapter extends RecyclerView.Adapter {

        public int selectedIndex = 0;

        public ChatAdapter() {
        }

        /**
         * Looks up only the child views that the given view type's layout contains. All other
         * fields stay null, so a binding branch may touch only the fields set for its own type.
         * Type 8 (the header) reuses playView for its active dot.
         */
        public static class MessageViewHolder extends RecyclerView.ViewHolder {
            public final View rowView;
            public ImageView avatarView;
            public TextView bodyView;
            public ImageView iconView;
            public ImageView actionView;
            public RoundCornerImageView photoView;
            public SoundWaveView waveView;
            public SoundWavePlayView wavePlayView;
            public ImageView playView;
            public TextView subtitleView;
            public TextView timeView;

            /**
             * Types 1 and 2 find the same ids. Type 1 has no branch in onCreateViewHolder and gets
             * the default sent text layout, which carries those ids.
             */
            public MessageViewHolder(View row, int viewType) {
                super(row);
                rowView = row;

                if (viewType == 1) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 2) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 24) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    actionView = row.findViewById(AppIds.typingImage);
                }
                if (viewType == 3) {
                    photoView = row.findViewById(AppIds.sentPhoto);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 4) {
                    photoView = row.findViewById(AppIds.receivedPhoto);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 5) {
                    bodyView = row.findViewById(AppIds.dateText);
                }
                if (viewType == 6) {
                    actionView = row.findViewById(AppIds.stickerImage);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 7) {
                    actionView = row.findViewById(AppIds.stickerImage);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 20) {
                    actionView = row.findViewById(AppIds.stickerImage);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 21) {
                    actionView = row.findViewById(AppIds.stickerImage);
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 14) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.voiceDuration);
                    actionView = row.findViewById(AppIds.sentVoiceMenu);
                    waveView = row.findViewById(AppIds.soundWave);
                    wavePlayView = row.findViewById(AppIds.soundWavePlay);
                    playView = row.findViewById(AppIds.sentVoicePlay);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 15) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.voiceDuration);
                    actionView = row.findViewById(AppIds.receivedVoiceMenu);
                    waveView = row.findViewById(AppIds.soundWave);
                    wavePlayView = row.findViewById(AppIds.soundWavePlay);
                    playView = row.findViewById(AppIds.receivedVoicePlay);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 16) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                }
                if (viewType == 17) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                }
                if (viewType == 18) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 19) {
                    avatarView = row.findViewById(AppIds.messageAvatar);
                    bodyView = row.findViewById(AppIds.messageText);
                    iconView = row.findViewById(AppIds.reactionIcon);
                }
                if (viewType == 8) {
                    avatarView = row.findViewById(AppIds.headerAvatar);
                    playView = row.findViewById(AppIds.headerActiveDot);
                    bodyView = row.findViewById(AppIds.headerName);
                    subtitleView = row.findViewById(AppIds.headerInfo1);
                    timeView = row.findViewById(AppIds.headerInfo2);
                }
            }
        }

        // Plays a sent voice message
        class SentVoiceClickListener implements View.OnClickListener {
            final MessageViewHolder holder;
            final AudioItem audioItem;

            SentVoiceClickListener(MessageViewHolder holder, AudioItem audioItem) {
                this.holder = holder;
                this.audioItem = audioItem;
            }

            public void onClick(View view) {
                audioPlayer.play(FakeChatNew.this, audioItem.getVoicePath(), holder.playView, holder.wavePlayView);
            }
        }

        // Plays a received voice message
        class ReceivedVoiceClickListener implements View.OnClickListener {
            final MessageViewHolder holder;
            final AudioReceivedItem audioItem;

            ReceivedVoiceClickListener(MessageViewHolder holder, AudioReceivedItem audioItem) {
                this.holder = holder;
                this.audioItem = audioItem;
            }

            public void onClick(View view) {
                audioPlayer.play(FakeChatNew.this, audioItem.getVoicePath(), holder.playView, holder.wavePlayView);
            }
        }

        /**
         * Maps each view type to its layout. Any type with no branch, including 1, falls through
         * to the sent text layout. The same viewType is passed to the holder so it looks up the
         * matching child ids.
         */
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            if (viewType == 24) {
                View view = inflater.inflate(AppLayouts.itemTyping, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 2) {
                View view = inflater.inflate(AppLayouts.itemReceivedText, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 3) {
                View view = inflater.inflate(AppLayouts.itemSentPhoto, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 4) {
                View view = inflater.inflate(AppLayouts.itemReceivedPhoto, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 5) {
                View view = inflater.inflate(AppLayouts.itemDate, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 6) {
                View view = inflater.inflate(AppLayouts.itemSentSticker, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 7) {
                View view = inflater.inflate(AppLayouts.itemReceivedSticker, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 8) {
                View view = inflater.inflate(AppLayouts.itemHeader, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 14) {
                View view = inflater.inflate(AppLayouts.itemSentVoice, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 15) {
                View view = inflater.inflate(AppLayouts.itemReceivedVoice, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 16) {
                View view = inflater.inflate(AppLayouts.itemUnsentSent, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 17) {
                View view = inflater.inflate(AppLayouts.itemUnsentReceived, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 18) {
                View view = inflater.inflate(AppLayouts.itemSentBigEmoji, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 19) {
                View view = inflater.inflate(AppLayouts.itemReceivedBigEmoji, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 20) {
                View view = inflater.inflate(AppLayouts.itemSentEmoji, parent, false);
                return new MessageViewHolder(view, viewType);
            }
            if (viewType == 21) {
                View view = inflater.inflate(AppLayouts.itemReceivedEmoji, parent, false);
                return new MessageViewHolder(view, viewType);
            }

            // default (sent text)
            View view = inflater.inflate(AppLayouts.itemSentText, parent, false);
            return new MessageViewHolder(view, viewType);
        }

        /**
         * Binds one row. It reads the layout ids of this row and its two neighbours. Three
         * consecutive rows sharing a layout id at positions 4, 5 and 6 get the top, middle and
         * bottom bubble, and a row whose neighbours both differ gets the single bubble. Each
         * branch then sets reactions, the click menu, padding and avatar for its view type.
         */
        public void bindMessage(MessageViewHolder holder, int position) {
            int currentType = getMessageType(position);
            // A missing neighbour counts as layout id 0. The first and last rows therefore differ
            // from their missing side unless their own layout id is 0.
            int previousType = position > 0 ? getMessageType(position - 1) : 0;
            int nextType = position < messages.size() - 1 ? getMessageType(position + 1) : 0;
            // getItemViewType() returns the view type that picks the layout. getMessageType returns the layout
            // id used only for grouping neighbours. The two are different codes.
            int viewType = getItemViewType(position);

            switch (viewType) {
                case 1: {
                    // Sent text row. Its text, reaction icon and the full options menu come from
                    // the VoiceItem at this position.
                    VoiceItem row = (VoiceItem) messages.get(position);
                    holder.bodyView.setText(row.getText());

                    // A null reaction hides the icon. Any other key goes through getReactionIcon,
                    // which falls back to the first emoji for unknown keys.
                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    // The lambda keeps the position of this bind. deleteMessage's range notify
                    // rebinds later rows so the captured positions move with the list.
                    holder.bodyView.setOnClickListener(v -> showTextItemMenu(holder, position, row, v));
                    // bubble background per block/sender transitions
                    if (currentType != previousType && currentType != nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleSentSingle);
                    else if (currentType == previousType && currentType == nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleSentMiddle);
                    else if (currentType != previousType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleSentTop);
                    else holder.bodyView.setBackgroundResource(AppDrawables.bubbleSentBottom);
                    // Sent rows use applyRowPadding, which shows the avatar only beside the last
                    // row of the whole list.
                    applyRowPadding(currentType, previousType, holder);

                    // tint bubble with theme color
                    Drawable bg = holder.bodyView.getBackground();
                    // Only GradientDrawable shape backgrounds take the theme color. Other drawable
                    // types keep their own color.
                    if (bg instanceof GradientDrawable)
                        ((GradientDrawable) bg).setColor(ContextCompat.getColor(FakeChatNew.this, themeColor));
                    break;
                }

                case 2: {
                    // Received text row: no theme tint, and its menu hides items 4 to 7.
                    LinkItem row = (LinkItem) messages.get(position);
                    holder.bodyView.setText(row.getText());

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.bodyView.setOnClickListener(v -> showReceivedTextMenu(holder, position, row, v));
                    if (currentType != previousType && currentType != nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleReceivedSingle);
                    else if (currentType == previousType && currentType == nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleReceivedMiddle);
                    else if (currentType != previousType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleReceivedTop);
                    else holder.bodyView.setBackgroundResource(AppDrawables.bubbleReceivedBottom);
                    // Received rows use applyBubblePadding, which shows the contact's avatar on
                    // the last row of each block.
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                case 3: {  // Sent photo
                    // The sent photo path is loaded at 800×1000 with the rounded options. Disk
                    // caching is off, but the memory cache is left on for this list.
                    PollItem row = (PollItem) messages.get(position);
                    Glide.with(FakeChatNew.this)
                            .load(row.getImagePath())
                            .override(800, 1000)
                            .apply(imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
                            .into(holder.photoView);

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    // The full options menu. Its Edit opens an image picker whose result replaces
                    // the stored file in updateEditedMessage.
                    holder.photoView.setOnClickListener(v -> showImageOptions(holder, position, row, v));
                    applyRowPadding(currentType, previousType, holder);
                    break;
                }

                case 4: {  // Received photo
                    // Received photo row, bound like the sent one but with the received menu.
                    LocationItem row = (LocationItem) messages.get(position);
                    Glide.with(FakeChatNew.this)
                            .load(row.getImagePath())
                            .override(800, 1000)
                            .apply(imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false))
                            .into(holder.photoView);

                    if (row.getReaction() == null)
                        holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.photoView.setOnClickListener(v -> showReceivedPhotoMenu(holder, position, row, v));
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                case 5: {
                    // Date separator row: only text and a menu. It gets no padding, avatar or
                    // reaction, and its menu hides item 1 and items 4 to 7.
                    CallItem row = (CallItem) messages.get(position);
                    holder.bodyView.setText(row.getDate());
                    holder.bodyView.setOnClickListener(v -> showDateMenu(holder, position, row, v));
                    break;
                }

                case 6: {
                    // Sent sticker. bindEmojiIcon chooses how the stored key is drawn and whether
                    // it is tinted.
                    QuoteItem row = (QuoteItem) messages.get(position);

                    bindEmojiIcon(row.getSticker(), holder);

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showStickerMenu(holder, position, row, v));
                    applyRowPadding(currentType, previousType, holder);
                    break;
                }

                case 7: {
                    // Received sticker, bound like the sent one but with the received menu and
                    // bubble padding.
                    StickerItem row = (StickerItem) messages.get(position);

                    bindEmojiIcon(row.getSticker(), holder);

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showReceivedStickerMenu(holder, position, row, v));
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                case 8: {
                    // Profile header at position 0. It shows the contact's circular avatar with no
                    // caching, the contact name and the two info lines stored in its ButtonItem. A
                    // tap opens EditInfo.
                    ButtonItem row = (ButtonItem) messages.get(position);

                    // Show contact avatar and names
                    Glide.with(FakeChatNew.this)
                            .load(contactImage)
                            .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(holder.avatarView);

                    holder.bodyView.setText(contactName);
                    holder.subtitleView.setText(row.getFirstInfo());
                    holder.timeView.setText(row.getSecondInfo());

                    holder.rowView.setOnClickListener(v -> openEditInfo(row, v));

                    // Show the active dot only if the contact is "Active now"
                    if (activeStatus.equals(getString(ResourceIds.activeNow))) {
                        holder.playView.setVisibility(View.VISIBLE);
                    } else {
                        holder.playView.setVisibility(View.GONE);
                    }
                    break;
                }

                case 14: {
                    // Sent voice row. Its duration is stored as whole seconds in a string: "75"
                    // becomes 75, then "1:15". A value that is not numeric makes Long.parseLong
                    // throw NumberFormatException.
                    AudioItem row = (AudioItem) messages.get(position);

                    // Show duration as text
                    holder.bodyView.setText(formatDuration(Long.parseLong(row.getDuration())));

                    // Load + draw waveform
                    try {
                        // Yields 30 bar heights, or an empty array when the path is null or the
                        // file is missing. A read error is rethrown unchecked from bind.
                        byte[] audioData = readAudioBytes(row.getVoicePath());
                        holder.waveView.setAudioData(audioData);
                        holder.waveView.invalidate();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    holder.playView.setImageResource(AppDrawables.voicePlaySent);
                    holder.playView.setOnClickListener(new SentVoiceClickListener(holder, row));

                    // reset is called on every bind because holders are recycled across voice
                    // rows. The sent overlay color is white.
                    holder.wavePlayView.reset();
                    holder.wavePlayView.setAnimation(android.R.color.white);

                    if (row.getReaction() == null) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showSentVoiceMenu(holder, position, row, v));
                    applyRowPadding(currentType, previousType, holder);
                    // The menu icon and the wave background follow the theme.
                    // setBackgroundResource receives the color resource id itself.
                    holder.actionView.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
                    holder.waveView.setBackgroundResource(themeColor);
                    break;
                }

                case 15: {
                    // Received voice row. It uses a fixed receivedWave overlay color with no theme
                    // tint, and the received menu.
                    AudioReceivedItem row = (AudioReceivedItem) messages.get(position);
                    holder.bodyView.setText(formatDuration(Long.parseLong(row.getDuration())));

                    try {
                        byte[] audioData = readAudioBytes(row.getVoicePath());
                        holder.waveView.setAudioData(audioData);
                        holder.waveView.invalidate();
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }

                    holder.playView.setImageResource(AppDrawables.voicePlayReceived);
                    holder.playView.setOnClickListener(new ReceivedVoiceClickListener(holder, row));

                    holder.wavePlayView.reset();
                    holder.wavePlayView.setAnimation(ChatColorIds.receivedWave);

                    if (row.getReaction() == null) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showSpeakMenu(holder, position, row, v));
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                // Sent unsent-notice row. Nothing is read from the list entry, and the menu hides
                // items 0 to 2.
                case 16: {
                    holder.bodyView.setOnClickListener(v -> showPlainOptions(holder, position, v));
                    if (currentType != previousType && currentType != nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentSingle);
                    else if (currentType == previousType && currentType == nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentMiddle);
                    else if (currentType != previousType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentTop);
                    else holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentBottom);
                    applyRowPadding(currentType, previousType, holder);
                    break;
                }

                case 17: {
                    // The text is the contact name, a space, then the localized unsent message.
                    holder.bodyView.setText(String.format("%s%s%s", contactName, " ", getString(ResourceIds.unsentMessage)));
                    holder.bodyView.setOnClickListener(v -> showPlainMenu(holder, position, v));
                    if (currentType != previousType && currentType != nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentReceivedSingle);
                    else if (currentType == previousType && currentType == nextType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentReceivedMiddle);
                    else if (currentType != previousType)
                        holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentReceivedTop);
                    else holder.bodyView.setBackgroundResource(AppDrawables.bubbleUnsentReceivedBottom);
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                case 18: {
                    // Sent big-emoji row, stored with PicMsgs 6 when the text matched isEmojiOnly.
                    // It gets the full menu.
                    ReactionItem row = (ReactionItem) messages.get(position);
                    holder.bodyView.setText(row.getText());

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.bodyView.setOnClickListener(v -> showBigEmojiMenu(holder, position, row, v));
                    applyRowPadding(currentType, previousType, holder);
                    break;
                }

                case 19: {
                    // Received big-emoji row, the received counterpart of the sent one.
                    FileItem row = (FileItem) messages.get(position);
                    holder.bodyView.setText(row.getText());

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.bodyView.setOnClickListener(v -> showReceivedBigEmojiMenu(holder, position, row, v));
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                case 20: {
                    // Sent emoji-key row (PicMsgs 7). The key is drawn by bindEmojiIcon, with the
                    // same tint rules as the chat's emoji button.
                    GifItem row = (GifItem) messages.get(position);

                    bindEmojiIcon(row.getEmoji(), holder);

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showEmojiMenu(holder, position, row, v));
                    applyRowPadding(currentType, previousType, holder);
                    break;
                }

                case 21: {
                    // Received emoji-key row.
                    ContactItem row = (ContactItem) messages.get(position);
                    bindEmojiIcon(row.getEmoji(), holder);

                    if (row.getReaction() == null) holder.iconView.setVisibility(View.GONE);
                    else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageResource(getReactionIcon(row.getReaction()));
                    }
                    holder.actionView.setOnClickListener(v -> showReceivedEmojiMenu(holder, position, row, v));
                    applyBubblePadding(currentType, previousType, nextType, holder);
                    break;
                }

                // Typing indicator. It compares its neighbours against layout id 12 rather than
                // its own layout id, so it shapes and spaces itself as a row of layout 12 would.
                case 24: {
                    // Typing indicator, shaped like a received bubble
                    if (12 != previousType && 12 != nextType)
                        holder.actionView.setBackgroundResource(AppDrawables.bubbleReceivedSingle);
                    else if (12 == previousType && 12 == nextType)
                        holder.actionView.setBackgroundResource(AppDrawables.bubbleReceivedMiddle);
                    else if (12 != previousType)
                        holder.actionView.setBackgroundResource(AppDrawables.bubbleReceivedTop);
                    else holder.actionView.setBackgroundResource(AppDrawables.bubbleReceivedBottom);

                    // The animated dots are drawn as the image over the bubble background set just
                    // above.
                    Glide.with(FakeChatNew.this)
                            .load(AppDrawables.typingDots)
                            .into(holder.actionView);
                    // Passing 12 as the current layout id puts a gap above when the previous row
                    // isn't layout 12. The avatar shows unless the next row's layout id is 12 or
                    // 24.
                    applyBubblePadding(12, previousType, nextType, holder);
                    break;
                }

                // Rows with any other view type bind nothing.
                default: {
                    break;
                }
            }
        }

        /**
         * Same pattern as every show method below: inflate the shared options menu, hide entries
         * by index, and route the click to a handler. Indexes are positions in that menu resource,
         * so reordering its items changes which options each row type loses. Received rows hide 4
         * to 7.
         */
        public final void showReceivedEmojiMenu(MessageViewHolder holder, int position, ContactItem contactItem, View view) {

            PopupMenu messageMenu = new PopupMenu(FakeChatNew.this, holder.actionView);
            messageMenu.getMenuInflater().inflate(AppMenus.messageOptions, messageMenu.getMenu());
            messageMenu.getMenu().getItem(4).setVisible(false);
            messageMenu.getMenu().getItem(5).setVisible(false);
            messageMenu.getMenu().getItem(6).setVisible(false);
            messageMenu.getMenu().getItem(7).setVisible(false);
            messageMenu.setOnMenuItemClickListener(item -> handleReceivedEmojiItem(position, contactItem, holder, item));
            messageMenu.show();
        }

        /**
         * Same pattern as every handler below. It stores the adapter position through
         * ChatState.setTableId, where handleMenuItem and updateEditedMessage read it back as a
         * position. The row's content and reaction go into editValue and editReaction before
         * handleMenuItem runs.
         */
        public final boolean handleReceivedEmojiItem(int position, ContactItem contactItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = contactItem.getEmoji();
            editReaction = contactItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Sent emoji row; every menu item stays visible.
         */
        public final void showEmojiMenu(MessageViewHolder holder, int position, GifItem gifItem, View view) {

            PopupMenu messageMenu = new PopupMenu(FakeChatNew.this, holder.actionView);
            messageMenu.getMenuInflater().inflate(AppMenus.messageOptions, messageMenu.getMenu());
            messageMenu.setOnMenuItemClickListener(item -> handleEmojiItem(position, gifItem, holder, item));
            messageMenu.show();
        }

        public final boolean handleEmojiItem(int position, GifItem gifItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = gifItem.getEmoji();
            editReaction = gifItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Received sticker menu, anchored on the sticker image, with items 4 to 7 hidden.
         */
        public final void showReceivedStickerMenu(MessageViewHolder holder, int position, StickerItem stickerItem, View view) {

            PopupMenu messageMenu = new PopupMenu(FakeChatNew.this, holder.actionView);
            messageMenu.getMenuInflater().inflate(AppMenus.messageOptions, messageMenu.getMenu());
            messageMenu.getMenu().getItem(4).setVisible(false);
            messageMenu.getMenu().getItem(5).setVisible(false);
            messageMenu.getMenu().getItem(6).setVisible(false);
            messageMenu.getMenu().getItem(7).setVisible(false);
            messageMenu.setOnMenuItemClickListener(item -> handleReceivedStickerItem(position, stickerItem, holder, item));
            messageMenu.show();
        }

        /**
         * editValue gets the sticker key, so a reaction-only edit writes the same key back.
         */
        public final boolean handleReceivedStickerItem(int position, StickerItem stickerItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = stickerItem.getSticker();
            editReaction = stickerItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Sent sticker menu with all items visible.
         */
        public final void showStickerMenu(MessageViewHolder holder, int position, QuoteItem quoteItem, View view) {

            PopupMenu stickerMenu = new PopupMenu(FakeChatNew.this, holder.actionView);
            stickerMenu.getMenuInflater().inflate(AppMenus.messageOptions, stickerMenu.getMenu());
            stickerMenu.setOnMenuItemClickListener(item -> handleStickerItem(position, quoteItem, holder, item));
            stickerMenu.show();
        }

        /**
         * Copies the sent sticker's key and reaction for the edit and react flows.
         */
        public final boolean handleStickerItem(int position, QuoteItem quoteItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = quoteItem.getSticker();
            editReaction = quoteItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Date rows hide item 1 and items 4 to 7, leaving fewer options than any message row.
         */
        public final void showDateMenu(MessageViewHolder holder, int position, CallItem callItem, View view) {

            PopupMenu textMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            textMenu.getMenuInflater().inflate(AppMenus.messageOptions, textMenu.getMenu());
            textMenu.getMenu().getItem(1).setVisible(false);
            textMenu.getMenu().getItem(4).setVisible(false);
            textMenu.getMenu().getItem(5).setVisible(false);
            textMenu.getMenu().getItem(6).setVisible(false);
            textMenu.getMenu().getItem(7).setVisible(false);
            textMenu.setOnMenuItemClickListener(item -> handleDateItem(position, callItem, holder, item));
            textMenu.show();
        }

        /**
         * editReaction is left unchanged here, and the date branch of updateEditedMessage never
         * reads it.
         */
        public final boolean handleDateItem(int position, CallItem callItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = callItem.getDate();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Anchored on the photo itself, with all items visible for sent photos.
         */
        public final void showImageOptions(MessageViewHolder holder, int position, PollItem pollItem, View view) {

            PopupMenu photoMenu = new PopupMenu(FakeChatNew.this, holder.photoView);
            photoMenu.getMenuInflater().inflate(AppMenus.messageOptions, photoMenu.getMenu());
            photoMenu.setOnMenuItemClickListener(item -> handleImageOption(position, pollItem, holder, item));
            photoMenu.show();
        }

        /**
         * editValue holds the stored image path. After a reaction-only edit, updateEditedMessage
         * rebuilds the PollItem from it, so the image stays.
         */
        public final boolean handleImageOption(int position, PollItem pollItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = pollItem.getImagePath();
            editReaction = pollItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Received photo menu, with items 4 to 7 hidden.
         */
        public final void showReceivedPhotoMenu(MessageViewHolder holder, int position, LocationItem locationItem, View view) {

            PopupMenu photoMenu = new PopupMenu(FakeChatNew.this, holder.photoView);
            photoMenu.getMenuInflater().inflate(AppMenus.messageOptions, photoMenu.getMenu());
            photoMenu.getMenu().getItem(4).setVisible(false);
            photoMenu.getMenu().getItem(5).setVisible(false);
            photoMenu.getMenu().getItem(6).setVisible(false);
            photoMenu.getMenu().getItem(7).setVisible(false);
            photoMenu.setOnMenuItemClickListener(item -> handlePhotoItem(position, locationItem, holder, item));
            photoMenu.show();
        }

        /**
         * Copies the received photo's path and reaction for the edit and react flows.
         */
        public final boolean handlePhotoItem(int position, LocationItem locationItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = locationItem.getImagePath();
            editReaction = locationItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Sent big-emoji menu with all items visible.
         */
        public final void showBigEmojiMenu(MessageViewHolder holder, int position, ReactionItem reactionItem, View view) {

            PopupMenu reactMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            reactMenu.getMenuInflater().inflate(AppMenus.messageOptions, reactMenu.getMenu());
            reactMenu.setOnMenuItemClickListener(item -> handleBigEmojiItem(position, reactionItem, holder, item));
            reactMenu.show();
        }

        /**
         * Copies the emoji text, so an Edit opens EditMsg with it as the starting text.
         */
        public final boolean handleBigEmojiItem(int position, ReactionItem reactionItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = reactionItem.getText();
            editReaction = reactionItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Passes both header lines and the chat id to EditInfo. On result code 12,
         * onEditInfoResult reads the saved values back from the header row.
         */
        public final void openEditInfo(ButtonItem buttonItem, View view) {
            Intent intent = new Intent(FakeChatNew.this, EditInfo.class);
            intent.putExtra("Info1", buttonItem.getFirstInfo());
            intent.putExtra("Info2", buttonItem.getSecondInfo());
            intent.putExtra("iD", tableId);
            editInfoLauncher.launch(intent);
        }

        /**
         * Received text menu, with items 4 to 7 hidden.
         */
        public final void showReceivedTextMenu(MessageViewHolder holder, int position, LinkItem linkItem, View view) {

            PopupMenu imageMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            imageMenu.getMenuInflater().inflate(AppMenus.messageOptions, imageMenu.getMenu());
            imageMenu.getMenu().getItem(4).setVisible(false);
            imageMenu.getMenu().getItem(5).setVisible(false);
            imageMenu.getMenu().getItem(6).setVisible(false);
            imageMenu.getMenu().getItem(7).setVisible(false);
            imageMenu.setOnMenuItemClickListener(item -> handleReceivedTextItem(position, linkItem, holder, item));
            imageMenu.show();
        }

        /**
         * Copies the received text and its reaction.
         */
        public final boolean handleReceivedTextItem(int position, LinkItem linkItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = linkItem.getText();
            editReaction = linkItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Received voice menu. It hides item 0 as well as items 4 to 7.
         */
        public final void showSpeakMenu(MessageViewHolder holder, int position, AudioReceivedItem audioReceived, View view) {

            PopupMenu soundMenu = new PopupMenu(FakeChatNew.this, holder.actionView);
            soundMenu.getMenuInflater().inflate(AppMenus.messageOptions, soundMenu.getMenu());
            soundMenu.getMenu().getItem(0).setVisible(false);
            soundMenu.getMenu().getItem(4).setVisible(false);
            soundMenu.getMenu().getItem(5).setVisible(false);
            soundMenu.getMenu().getItem(6).setVisible(false);
            soundMenu.getMenu().getItem(7).setVisible(false);
            soundMenu.setOnMenuItemClickListener(item -> handleSpeakItem(position, audioReceived, holder, item));
            soundMenu.show();
        }

        /**
         * editValue is the duration string, which the voice branch of updateEditedMessage writes
         * back into RecvMsgs.
         */
        public final boolean handleSpeakItem(int position, AudioReceivedItem audioReceived, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = audioReceived.getDuration();
            editReaction = audioReceived.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Opened from the voice row's menu icon but anchored on the duration text. Only item 0 is
         * hidden.
         */
        public final void showSentVoiceMenu(MessageViewHolder holder, int position, AudioItem audioItem, View view) {

            PopupMenu soundMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            soundMenu.getMenuInflater().inflate(AppMenus.messageOptions, soundMenu.getMenu());
            soundMenu.getMenu().getItem(0).setVisible(false);
            soundMenu.setOnMenuItemClickListener(item -> handleSentVoiceItem(position, audioItem, holder, item));
            soundMenu.show();
        }

        /**
         * Copies the sent duration and reaction. The voice path is taken from the list entry at
         * update time instead.
         */
        public final boolean handleSentVoiceItem(int position, AudioItem audioItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = audioItem.getDuration();
            editReaction = audioItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Full menu for a sent text row, anchored on its bubble.
         */
        public final void showTextItemMenu(MessageViewHolder holder, int position, VoiceItem voiceItem, View view) {

            PopupMenu textMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            textMenu.getMenuInflater().inflate(AppMenus.messageOptions, textMenu.getMenu());
            textMenu.setOnMenuItemClickListener(item -> handleTextItemMenu(position, voiceItem, holder, item));
            textMenu.show();
        }

        /**
         * Copies the sent text and reaction into the edit state.
         */
        public final boolean handleTextItemMenu(int position, VoiceItem voiceItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = voiceItem.getText();
            editReaction = voiceItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Sent unsent-notice menu, with items 0 to 2 hidden.
         */
        public final void showPlainOptions(MessageViewHolder holder, int position, View view) {

            PopupMenu popupMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            popupMenu.getMenuInflater().inflate(AppMenus.messageOptions, popupMenu.getMenu());
            popupMenu.getMenu().getItem(0).setVisible(false);
            popupMenu.getMenu().getItem(1).setVisible(false);
            popupMenu.getMenu().getItem(2).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> handleUnsentItem(position, holder, item));
            popupMenu.show();
        }

        /**
         * No content is copied, so editValue and editReaction keep whatever they held before.
         */
        public final boolean handleUnsentItem(int position, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Received big-emoji menu, with items 4 to 7 hidden.
         */
        public final void showReceivedBigEmojiMenu(MessageViewHolder holder, int position, FileItem fileItem, View view) {

            PopupMenu popupMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            popupMenu.getMenuInflater().inflate(AppMenus.messageOptions, popupMenu.getMenu());
            popupMenu.getMenu().getItem(4).setVisible(false);
            popupMenu.getMenu().getItem(5).setVisible(false);
            popupMenu.getMenu().getItem(6).setVisible(false);
            popupMenu.getMenu().getItem(7).setVisible(false);
            popupMenu.setOnMenuItemClickListener(item -> handleReceivedBigEmojiItem(position, fileItem, holder, item));
            popupMenu.show();
        }

        /**
         * Copies the received emoji text and reaction.
         */
        public final boolean handleReceivedBigEmojiItem(int position, FileItem fileItem, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            editValue = fileItem.getText();
            editReaction = fileItem.getReaction();
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Received unsent-notice menu, with items 0, 1 and 4 to 7 hidden.
         */
        public final void showPlainMenu(MessageViewHolder holder, int position, View view) {

            PopupMenu messageMenu = new PopupMenu(FakeChatNew.this, holder.bodyView);
            messageMenu.getMenuInflater().inflate(AppMenus.messageOptions, messageMenu.getMenu());
            messageMenu.getMenu().getItem(0).setVisible(false);
            messageMenu.getMenu().getItem(1).setVisible(false);
            messageMenu.getMenu().getItem(4).setVisible(false);
            messageMenu.getMenu().getItem(5).setVisible(false);
            messageMenu.getMenu().getItem(6).setVisible(false);
            messageMenu.getMenu().getItem(7).setVisible(false);
            messageMenu.setOnMenuItemClickListener(item -> handleMenuItemPlain(position, holder, item));
            messageMenu.show();
        }

        /**
         * As for the sent notice, only the position is stored.
         */
        public final boolean handleMenuItemPlain(int position, MessageViewHolder holder, MenuItem item) {
            ChatState.setTableId(position);
            handleMenuItem(item, holder);
            return true;
        }

        /**
         * Acts on the chosen menu item by comparing its title with localized strings. Edit and
         * React open an editor through editLauncher and record the action name in ChatState.
         * Remove and Delete change the row at once. The four status items only reload this
         * holder's avatar image and store nothing, so the next bind of the row restores or clears
         * it.
         */
        public final void handleMenuItem(MenuItem item, MessageViewHolder holder) {
            // Read back from ChatState, where the calling handler stored it just before. -1 skips
            // every action.
            int position = ChatState.getTableId();

            if (position != -1) {
                // requireNonNull throws NullPointerException for a title-less item before any
                // branch runs.
                if (Objects.requireNonNull(item.getTitle()).equals(getString(ResourceIds.edit))) {
                    ChatState.setTableName("editText");
                    Intent intent = new Intent(FakeChatNew.this, EditMsg.class);
                    // The default target is EditMsg, seeded with the current text. Sticker, photo
                    // and emoji rows replace the intent, which drops that extra.
                    intent.putExtra("EnterName", editValue);

                    if (holder.getItemViewType() == 6 || holder.getItemViewType() == 7) {
                        intent = new Intent(FakeChatNew.this, AddSticker.class);
                        ChatState.setTableName("editSticker");
                    } else if (holder.getItemViewType() == 3 || holder.getItemViewType() == 4) {
                        ChatState.setTableName("editPicture");
                        // The image picker returns RESULT_OK with a content URI, which
                        // onEditResult's first branch turns into editValue.
                        intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                    } else if (holder.getItemViewType() == 20 || holder.getItemViewType() == 21) {
                        ChatState.setTableName("editEmoji");
                        intent = new Intent(FakeChatNew.this, AddChatEmoji.class);
                    }

                    // Every edit returns through onEditResult. The action name set above decides
                    // which field its result fills.
                    editLauncher.launch(intent);
                } else if (item.getTitle().equals(getString(ResourceIds.react))) {
                    ChatState.setTableName("editReact");
                    Intent intent = new Intent(FakeChatNew.this, AddChatReact.class);
                    editLauncher.launch(intent);
                } else if (item.getTitle().equals(getString(ResourceIds.remove))) {
                    ChatState.setTableName("removeMsg");
                    // Remove keeps the row in place as a placeholder. Delete, below, takes it out
                    // of the list and the table.
                    removeMessage(position);
                } else if (item.getTitle().equals(getString(ResourceIds.markSeen))) {
                    // Shows the contact's own picture as the seen status.
                    Glide.with(FakeChatNew.this)
                            .load(contactImage)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.avatarView);
                } else if (item.getTitle().equals(getString(ResourceIds.markSent))) {
                    // The sent, delivered and not-sent icons are loaded into the same avatar slot
                    // with a circle crop.
                    Glide.with(FakeChatNew.this)
                            .load(AppDrawables.statusSent)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.avatarView);
                } else if (item.getTitle().equals(getString(ResourceIds.markDelivered))) {
                    Glide.with(FakeChatNew.this)
                            .load(AppDrawables.statusDelivered)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.avatarView);
                } else if (item.getTitle().equals(getString(ResourceIds.markNotSent))) {
                    Glide.with(FakeChatNew.this)
                            .load(AppDrawables.statusNotSent)
                            .apply(RequestOptions.circleCropTransform())
                            .into(holder.avatarView);
                } else if (item.getTitle().equals(getString(ResourceIds.delete))) {
                    ChatState.setTableName("deleteMsg");
                    deleteMessage(position);
                }
            }
        }

        /**
         * Draws a sticker or emoji key. Keys starting with "z" and other "e" keys load the
         * drawable of that name without tint. "e10" loads the like sticker tinted with the theme.
         * Any other key loads nothing. getIdentifier returns 0 when no drawable has that name.
         */
        public final void bindEmojiIcon(String key, MessageViewHolder holder) {
            // "z" keys skip both Glide caches and the shared requestOptions.
            if (key.startsWith("z")) {
                // Animated sticker stored in drawable
                RequestBuilder<Drawable> builder = Glide.with(FakeChatNew.this)
                        .load(getResources().getIdentifier(key, "drawable", getPackageName()));
                DiskCacheStrategy diskCache = DiskCacheStrategy.NONE;
                builder.apply(RequestOptions.diskCacheStrategyOf(diskCache).diskCacheStrategy(diskCache).skipMemoryCache(true)).into(holder.actionView);
                // Tints are cleared because a recycled holder may still carry the theme tint from
                // an earlier "e10" row.
                holder.actionView.clearColorFilter();
            } else if (key.equals("e10")) {
                // default emoji: monochrome asset tinted with the theme color
                Glide.with(FakeChatNew.this)
                        .load(AppDrawables.likeSticker)
                        .apply(requestOptions)
                        .into(holder.actionView);
                // "e10" is tested before the general "e" prefix. Without that order it would load
                // by name and keep no tint.
                holder.actionView.setColorFilter(
                        ContextCompat.getColor(FakeChatNew.this, themeColor),
                        PorterDuff.Mode.SRC_IN
                );
            } else if (key.startsWith("e")) {
                Glide.with(FakeChatNew.this)
                        .load(getResources().getIdentifier(key, "drawable", getPackageName()))
                        .apply(requestOptions)
                        .into(holder.actionView);
                holder.actionView.clearColorFilter();
            }
        }

        /**
         * Maps reaction keys "e2" to "e9" to their drawables. Every other key, including "e1",
         * gets emoji1. A null key would throw in the switch, which is why each caller tests for
         * null first.
         */
        public final int getReactionIcon(String key) {
            int iconRes = AppDrawables.emoji1;
            switch (key) {
                case "e2":
                    iconRes = AppDrawables.emoji2;
                    break;
                case "e3":
                    iconRes = AppDrawables.emoji3;
                    break;
                case "e4":
                    iconRes = AppDrawables.emoji4;
                    break;
                case "e5":
                    iconRes = AppDrawables.emoji5;
                    break;
                case "e6":
                    iconRes = AppDrawables.emoji6;
                    break;
                case "e7":
                    iconRes = AppDrawables.emoji7;
                    break;
                case "e8":
                    iconRes = AppDrawables.emoji8;
                    break;
                case "e9":
                    iconRes = AppDrawables.emoji9;
                    break;
                default:
                    break;
            }
            return iconRes;
        }

        /**
         * Received-row spacing and avatar. A change of layout id from the previous row adds 24 px
         * of top padding. The contact avatar, at 100×100 with a circle crop, goes only on the last
         * row of a block. For received rows at 5 and 6 followed by a sent row at 7, row 6 gets the
         * avatar and row 5 is cleared.
         */
        public final void applyBubblePadding(int currentType, int previousType, int nextType, MessageViewHolder holder) {
            // add vertical gap when sender type changes
            if (currentType != previousType) {
                holder.rowView.setPadding(0, 24, 0, 0);
            } else holder.rowView.setPadding(0, 0, 0, 0);

            // avatar for the last message of a block
            if (currentType != nextType && nextType != 24) {
                Glide.with(FakeChatNew.this)
                        .load(contactImage)
                        .override(100, 100)
                        .apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(holder.avatarView);
            } else {
                // The image is cleared explicitly because a recycled holder would otherwise keep
                // the avatar of the row it last showed.
                holder.avatarView.setImageDrawable(null);
            }
        }

        /**
         * Turns a row into a placeholder without moving later rows. The stored rowid is found at
         * the same cursor position, and any photo or voice file is deleted. Only rows with layout
         * id 11 or 12 get PicMsgs 5 and a new list entry. loadChat reads PicMsgs 5 back as
         * HeaderItem in SendMsgs or PlaceholderItem in RecvMsgs.
         */
        public final void removeMessage(int position) {
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("Select rowid from Tbl" + tableId, null);

            // A position past the table's last row matches no cursor row, so nothing is changed.
            if (c.moveToPosition(position)) {
                int viewTypeMessage = ((ListRow) messages.get(position)).getLayoutId();
                String rowid = c.getString(c.getColumnIndex("rowid"));
                String msgImgPath = getMessageFilePath(position);

                if (msgImgPath != null) FileHelper.deleteFile(msgImgPath);

                if (viewTypeMessage == 11) {
                    ContentValues values = new ContentValues();
                    values.put("PicMsgs", 5);
                    db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowid});
                    HeaderItem headerItem = new HeaderItem();
                    messages.set(position, headerItem);
                } else if (viewTypeMessage == 12) {
                    ContentValues values = new ContentValues();
                    values.put("PicMsgs", 5);
                    db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowid});

                    PlaceholderItem placeholderItem = new PlaceholderItem();
                    messages.set(position, placeholderItem);
                }

                // The row rebinds in place. Its neighbours are not notified, since its layout id
                // and so their grouping are taken as unchanged.
                notifyItemChanged(position);
            }

            c.close();
            db.close();
        }

        /**
         * Sent-row spacing and avatar. The gap rule matches applyBubblePadding. The avatar shows
         * only when this holder is at the list's last layout position: with 10 rows, only position
         * 9. Every other sent row clears it.
         */
        public final void applyRowPadding(int currentType, int previousType, MessageViewHolder holder) {
            if (currentType != previousType) {
                holder.rowView.setPadding(0, 24, 0, 0);
            } else holder.rowView.setPadding(0, 0, 0, 0);

            // avatar only next to the last message of the chat
            if (holder.getLayoutPosition() == messages.size() - 1) {
                Glide.with(FakeChatNew.this)
                        .load(contactImage)
                        .apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(holder.avatarView);
            } else {
                holder.avatarView.setImageDrawable(null);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Removes a message. It deletes the attached file, takes the entry out of the list,
         * notifies the change, then deletes the table row at the same position in rowid ascending
         * order.
         */
        public final void deleteMessage(int position) {
            if (position >= 0 && position < messages.size()) {
                try {
                    // Get the file path before removing
                    String msgImgPath = getMessageFilePath(position);
                    if (msgImgPath != null) FileHelper.deleteFile(msgImgPath);

                    messages.remove(position);
                    notifyItemRemoved(position);
                    // With 10 rows and position 3 deleted, 9 remain and rows 3 to 8 rebind. That
                    // refreshes the positions captured in their click lambdas and their bubble
                    // shapes.
                    notifyItemRangeChanged(position, messages.size() - position);

                    ChatDatabaseHelper db = new ChatDatabaseHelper(FakeChatNew.this);
                    // A fresh helper is opened and closed for this one delete, separate from the
                    // activity's databaseHelper field.
                    db.deleteRowAt("Tbl" + tableId, position, "rowid ASC");
                    db.close();
                } catch (ArrayIndexOutOfBoundsException ignored) {
                }
            }
        }

        /**
         * The view type code picks the layout in onCreateViewHolder and the branch in bindMessage.
         */
        @Override
        public int getItemViewType(int position) {
            return ((ListRow) messages.get(position)).getViewType();
        }

        /**
         * The layout id, used only to compare neighbours.
         */
        public int getMessageType(int position) {
            return ((ListRow) messages.get(position)).getLayoutId();
        }

        /**
         * Photo rows give their image path and voice rows their recording path. Other rows and
         * out-of-range positions return null, which callers read as no file to delete.
         */
        public String getMessageFilePath(int position) {
            if (position >= 0 && position < messages.size()) {
                int viewType = ((ListRow) messages.get(position)).getViewType();
                if (viewType == 3) {
                    return ((PollItem) messages.get(position)).getImagePath();
                }
                if (viewType == 4) {
                    return ((LocationItem) messages.get(position)).getImagePath();
                }
                if (viewType == 14) {
                    return ((AudioItem) messages.get(position)).getVoicePath();
                }
                if (viewType == 15) {
                    return ((AudioReceivedItem) messages.get(position)).getVoicePath();
                }
            }
            return null;
        }

        /**
         * Every holder comes from onCreateViewHolder, which only creates MessageViewHolder
         * instances.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((MessageViewHolder) holder, position);
        }
    }

    /**
     * Jumps at once to the position.
     */
    public final void scrollToPosition(int position) {
        chatList.scrollToPosition(position);
    }

    /**
     * Animates the scroll. Used from delayed posts after a new row so the list settles at the
     * bottom.
     */
    public final void scrollToPositionLater(int position) {
        chatList.smoothScrollToPosition(position);
    }

    /**
     * Returning from the app's settings page needs no action here.
     */
    public static void onSettingsResult(ActivityResult result) {
    }

    public final void onCallResult(ActivityResult result) {
        adHelper.showAdIfReady();
    }

    /**
     * Only a successful pick with a URI replaces the contact picture. A cancelled pick shows no ad
     * either.
     */
    public final void onPhotoResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri data = result.getData().getData();
            if (data != null) {
                updateContactImage(data.toString());
            }
            adHelper.showAdIfReady();
        }
    }

    /**
     * Stages the chosen image through setPickedPhoto without sending it.
     */
    public final void onPickedPhotoResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri data = result.getData().getData();
            if (data != null) {
                setPickedPhoto(data.toString());
            }
        }
    }

    /**
     * Applies UserSettings' reply, which uses the custom code 5. The new keys are applied to the
     * controls through applyChatTheme, botType is looked up again, and the name, status, emoji,
     * bot and auto-chat values are saved to ChatTables. The header area is then refreshed, and
     * notifyDataSetChanged repaints every row with the new name, status and color.
     */
    public final void onUserSettingsResult(ActivityResult result) {
        Intent intent = result.getData();
        if (result.getResultCode() == 5 && intent != null) {
            activeStatus = intent.getStringExtra("Activeago");
            String newName = intent.getStringExtra("GetName");
            colorKey = intent.getStringExtra("selectedClr");
            emojiKey = intent.getStringExtra("chatEmoji");
            botId = intent.getStringExtra("BotTable");
            autoChatMode = intent.getStringExtra("autoChat");
            applyChatTheme();

            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            Cursor botCursor = db.rawQuery("Select botType from ChatBotTables where BotID = ?", new String[]{botId});
            // If the new botId has no ChatBotTables row, botType keeps its previous value.
            if (botCursor.moveToFirst()) {
                botType = botCursor.getInt(0);
            }
            botCursor.close();

            ContentValues values = new ContentValues();
            values.put("MsgName", newName);
            values.put("ActiveAgo", activeStatus);
            values.put("ChatEmoji", emojiKey);
            values.put("ChatBotTable", botId);
            values.put("AutoChat", autoChatMode);
            // "c0" is not saved, so the stored ChatColor stays unchanged in that case.
            if (!colorKey.equals("c0")) {
                values.put("ChatColor", colorKey);
            }
            db.update("ChatTables", values, "TableID=" + tableId, null);
            db.close();

            contactName = newName;
            nameText.setText(newName);

            // The raw value "Active now" shows both dots and the localized label. An empty value
            // hides the status line, and any other text is shown as is.
            switch (activeStatus) {
                case "Active now":
                    activeDot.setVisibility(View.VISIBLE);
                    activeIcon.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(getString(ResourceIds.activeNow));
                    break;
                case "":
                    activeDot.setVisibility(View.INVISIBLE);
                    activeIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    break;
                default:
                    activeDot.setVisibility(View.INVISIBLE);
                    activeIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(activeStatus);
                    break;
            }
            chatAdapter.notifyDataSetChanged();
            adHelper.showAdIfReady();
        }
    }

    /**
     * Forwards to statusText's click listener, which opens the chat menu.
     */
    public void bClick(View view) {
        statusText.performClick();
    }

    /**
     * Closes the chat screen. Messages and settings were already written to the database when each
     * change was made.
     */
    public void bkBtn(View view) {
        finish();
    }

    /**
     * Tapping the name opens the chat menu like the avatar does.
     */
    private void onNameClick(View view) {
        statusText.performClick();
    }

    private void hidePermissionBanner(View view) {
        permissionBanner.setVisibility(View.GONE);
    }

    /**
     * Opens the system details page for this app's package, where permissions can be granted after
     * repeated denial.
     */
    private void openAppSettings(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        settingsLauncher.launch(intent);
    }

    /**
     * With an empty box it shows the typing hint, hides the emoji panel and sets the active icon.
     * restoreHint runs 3 seconds later and undoes this only if the box is still empty.
     */
    public final void onInputClicked(View view) {
        if (messageInput.getText().toString().isEmpty()) {
            messageInput.setHint("Type a message...");
            emojiPanel.setVisibility(View.GONE);
            micIcon.setImageResource(AppDrawables.inputIconActive);
            new Handler().postDelayed(this::restoreHint, 3000);
        }
    }

    /**
     * Appends a fixed UTF-16 surrogate pair. The text watcher then fires and switches the send
     * button on.
     */
    private void onSmileyTyped(View view) {
        messageInput.append("\ud83d\ude0a");
    }

    /**
     * The more button captures a screenshot. When the system reports low memory, onTrimMemory is
     * called first.
     */
    public final void onScreenshotClick(View view) {
        if (readMemoryInfo().lowMemory) {
            onTrimMemory(TRIM_MEMORY_COMPLETE);
        }

        shareScreenshot(getWindow().getDecorView());
    }

    /**
     * Stages the chat emoji key as a type-7 item and sends it through the send button's own
     * listener. In manual mode the sender menu appears as for text.
     */
    public final void onEmojiClick(View view) {
        pickedPath = emojiKey;
        inputType = 7;
        sendButton.performClick();
    }

    /**
     * Handles the chat menu by title. Profile toggle, add date, settings, change photo, premium
     * and incoming call each open their screen or toggle panels. Unknown titles do nothing and
     * still return true.
     */
    public final boolean onMoreMenuItem(MenuItem item) {
        if (Objects.equals(item.getTitle(), getString(ResourceIds.showProfile)) || Objects.equals(item.getTitle(), getString(ResourceIds.hideProfile))) {
            // Collapsing restores the call buttons and rebuilds the status line from activeStatus
            // as loadChat does. An ad is checked only on collapse.
            if (profileExpanded) {
                profileDetails.setVisibility(View.INVISIBLE);
                callButton.setVisibility(View.VISIBLE);
                videoCallButton.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                profileExpanded = false;

                // show status image & text
                String activeTitle;
                switch (activeStatus) {
                    case "Active now":
                        activeTitle = getString(ResourceIds.activeNow);
                        activeDot.setVisibility(View.VISIBLE);
                        activeIcon.setVisibility(View.VISIBLE);
                        statusText.setText(activeTitle);
                        break;
                    case "":
                        activeDot.setVisibility(View.INVISIBLE);
                        activeIcon.setVisibility(View.GONE);
                        statusText.setVisibility(View.GONE);
                        break;
                    default:
                        activeDot.setVisibility(View.INVISIBLE);
                        activeIcon.setVisibility(View.GONE);
                        statusText.setText(activeStatus);
                        break;
                }
                adHelper.showAdIfReady();
            } else {
                // Expanding hides the call buttons and both active indicators so the details panel
                // stands alone.
                profileDetails.setVisibility(View.VISIBLE);
                callButton.setVisibility(View.INVISIBLE);
                videoCallButton.setVisibility(View.INVISIBLE);
                activeDot.setVisibility(View.INVISIBLE);
                activeIcon.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.GONE);
                profileExpanded = true;
            }
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.addDate))) {
            // The chosen date returns with result code 6 and becomes a date row in onDateResult.
            Intent intent = new Intent(FakeChatNew.this, DateActivity.class);
            dateLauncher.launch(intent);
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.userSettings))) {
            // Passes the current name, bot and auto-chat values. UserSettings answers with code 5.
            Intent intent = new Intent(FakeChatNew.this, UserSettings.class);
            intent.putExtra("EnterName", contactName);
            intent.putExtra("BotTable", botId);
            intent.putExtra("autoChat", autoChatMode);
            userSettingsLauncher.launch(intent);
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.changePhoto))) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            photoLauncher.launch(intent);
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.buyPremium))) {
            // Started without a launcher because no result is read.
            Intent intent = new Intent(FakeChatNew.this, BuyPremium.class);
            startActivity(intent);
        } else if (Objects.equals(item.getTitle(), getString(ResourceIds.receiveCall))) {
            // Same extras as the voice call screen: picture path, chat id and name.
            Intent intent = new Intent(FakeChatNew.this, ReceiveCallDailog.class);
            intent.putExtra("bgImg", contactImage);
            intent.putExtra("id", tableId);
            intent.putExtra("name", contactName);
            callLauncher.launch(intent);
        }
        return true;
    }

    /**
     * Menu item 0 reads hideProfile while the panel is open. onMoreMenuItem accepts both titles as
     * the same toggle.
     */
    public final void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(AppMenus.chatOptions, popupMenu.getMenu());

        if (profileExpanded) {
            popupMenu.getMenu().getItem(0).setTitle(getString(ResourceIds.hideProfile));
        }
        popupMenu.setOnMenuItemClickListener(this::onMoreMenuItem);
        popupMenu.show();
    }

    /**
     * Routed through callLauncher so returning from the video screen also checks for an ad.
     */
    public void onVideoCall(View view) {
        Intent intent = new Intent(this, VideoCallNew.class);
        callLauncher.launch(intent);
    }

    /**
     * Sets up the screen in a fixed order: the layout, the ad helper, every view, the recorder and
     * permission helpers, the rounded image options and the listeners, with loadChat last.
     * loadChat needs the views and builds the adapter the listeners rely on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityFakeChat);

        adHelper = new InterstitialAdManager(this, this, 2);

        chatList = findViewById(AppIds.chatRecycler);
        messageInput = findViewById(AppIds.messageInput);
        pickedImageView = findViewById(AppIds.pickedImage);
        sendButton = findViewById(AppIds.sendButton);
        emojiIcon = findViewById(AppIds.emojiButton);
        moreButton = findViewById(AppIds.moreButton);
        micIcon = findViewById(AppIds.micIcon);
        nameText = findViewById(AppIds.nameText);
        statusText = findViewById(AppIds.statusText);
        avatarView = findViewById(AppIds.avatarImage);
        activeDot = findViewById(AppIds.activeDot);
        stickerButton = findViewById(AppIds.stickerButton);
        actionIcon = findViewById(AppIds.actionIcon);
        profileDetails = findViewById(AppIds.profileDetails);
        pickedPhotoLayout = findViewById(AppIds.pickedImageLayout);
        emojiPanel = findViewById(AppIds.emojiPanel);
        attachButton = findViewById(AppIds.attachButton);
        micButton = findViewById(AppIds.micButton);
        voiceRecordLayout = findViewById(AppIds.voiceRecordLayout);
        // These three views are held only by the listeners set below.
        ImageView recordCloseButton = findViewById(AppIds.recordCloseButton);
        ImageView recordSendIcon = findViewById(AppIds.recordSendButton);
        toolIcon = findViewById(AppIds.toolIcon);
        callButton = findViewById(AppIds.callButton);
        videoCallButton = findViewById(AppIds.videoCallButton);
        activeIcon = findViewById(AppIds.activeIcon);
        permissionBanner = findViewById(AppIds.permissionBanner);
        ImageView closeBannerIcon = findViewById(AppIds.closeBannerButton);
        dotView = findViewById(AppIds.dotView);
        hintText = findViewById(AppIds.recordHintText);

        voiceRecorder = new VoiceRecorder(this);
        permissionHelper = new PermissionChecker(this, this);

        // The transform is added once here. Each use then adds its own cache settings on top.
        imageOptions = imageOptions.transform(new RoundedCorners(60));

        chatList.addOnLayoutChangeListener((view, l, t, r, b, oldL, oldT, oldR, oldB) -> onLayoutChanged(view, l, t, r, b, oldL, oldT, oldR, oldB));

        // The record-send icon is passed in so RecordTimeout can tint it each second.
        micButton.setOnClickListener(v -> onMicPress(recordSendIcon, v));

        recordCloseButton.setOnClickListener(this::onRecordCancel);

        recordSendIcon.setOnClickListener(this::onRecordMenuClick);

        // A long press opens the incoming-call screen. A plain tap, set next, opens the voice call
        // screen.
        callButton.setOnLongClickListener(this::onCallLongClick);

        callButton.setOnClickListener(this::onCallClick);

        permissionBanner.setOnClickListener(this::openAppSettings);

        closeBannerIcon.setOnClickListener(this::hidePermissionBanner);

        nameText.setOnClickListener(this::onNameClick);

        // Text in the box switches the send button on, resets inputType to 0 and hides a picked
        // photo or sticker, which is then no longer sent. An empty box shows the emoji button
        // again, unless a picked photo (inputType 1) is still waiting to be sent.
        messageInput.addTextChangedListener(new TextWatcher() {
            public String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                previousText = text.toString();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // sentText follows every change, including the clear after a send.
                sentText = text.toString();
                if (text.length() == 0) {
                    emojiPanel.setVisibility(View.VISIBLE);
                    messageInput.setHint("Aa");
                    micIcon.setImageResource(AppDrawables.inputIconIdle);
                    // A waiting picked photo (inputType 1) keeps the send button visible even with
                    // an empty box.
                    if (inputType != 1) {
                        emojiIcon.setVisibility(View.VISIBLE);
                        sendButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    emojiPanel.setVisibility(View.GONE);
                    emojiIcon.setVisibility(View.INVISIBLE);
                    sendButton.setVisibility(View.VISIBLE);
                    micIcon.setImageResource(AppDrawables.inputIconActive);
                    inputType = 0;
                    pickedPhotoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        messageInput.setOnClickListener(this::onInputClicked);

        // The input-side icon types the fixed character from onSmileyTyped rather than recording.
        micIcon.setOnClickListener(this::onSmileyTyped);

        moreButton.setOnClickListener(this::onScreenshotClick);

        emojiIcon.setOnClickListener(this::onEmojiClick);

        // statusText's listener is the single entry to the chat menu. The avatar, the name and
        // bClick all reach it through performClick.
        statusText.setOnClickListener(this::showMoreMenu);

        avatarView.setOnClickListener(this::onTitleClick);

        attachButton.setOnClickListener(this::onAttachClick);

        stickerButton.setOnClickListener(this::onStickerClick);

        sendButton.setOnClickListener(this::onSendMenuClick);

        // Reads the chat from the database, fills messages and attaches the adapter.
        loadChat();
    }

    // Shows the elapsed time when recording starts
    class RecordTicker implements Runnable {

        public void run() {
            hintText.setText(formatDuration(recordedSeconds));
        }

    }

    // Counts recorded seconds and repeats every second
    class RecordTimeout implements Runnable {

        final ImageView recordSendIcon;

        RecordTimeout(ImageView recordSendIcon) {
            this.recordSendIcon = recordSendIcon;
        }

        public void run() {
            recordedSeconds++;
            hintText.setText(formatDuration(recordedSeconds));
            // The send icon is re-tinted on every tick, so it follows a theme change made during
            // recording.
            recordSendIcon.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
            // Posts the field recordTimeout, which onMicPress set to this same instance, to keep
            // the loop going.
            recordHandler.postDelayed(recordTimeout, 1000);
        }

    }

    /**
     * Removes every queued bot reply and recording tick so none runs after the activity is gone.
     * It also stops any voice playback and empties the list.
     */
    @Override
    public void onDestroy() {
        if (botHandler != null) botHandler.removeCallbacksAndMessages(null);
        if (recordHandler != null) recordHandler.removeCallbacksAndMessages(null);
        MediaPlayer player = audioPlayer.mediaPlayer;
        if (player != null && player.isPlaying()) {
            audioPlayer.stop();
        }
        messages.clear();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Treated like the strongest trim level before the framework's own handling runs.
        onTrimMemory(TRIM_MEMORY_COMPLETE);
        super.onLowMemory();
    }

    /**
     * If the activity service is unavailable, the returned MemoryInfo stays unfilled and its
     * lowMemory is false.
     */
    private ActivityManager.MemoryInfo readMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) activityManager.getMemoryInfo(memoryInfo);
        else onTrimMemory(TRIM_MEMORY_BACKGROUND);
        return memoryInfo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, such as a cancelled request, leaves the banner as it is.
        if (grantResults.length > 0) {
            boolean permissionDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // The rationale check exists only from API 23. Below that, denials never show
                    // the banner.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!shouldShowRequestPermissionRationale(permissions[i])) {
                            // user selected "Never ask again"
                            permissionDenied = true;
                        }
                    }
                }
            }

            // One permanently denied permission is enough to slide in the banner that links to app
            // settings. Otherwise the banner is hidden.
            if (permissionDenied) {
                // show the banner that leads to the app settings
                permissionBanner.setVisibility(View.VISIBLE);
                Animation animationNB = AnimationUtils.loadAnimation(this, AppAnims.bannerIn);
                permissionBanner.startAnimation(animationNB);
            } else {
                permissionBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs only for EditInfo's result code 12. It reads the header row (PicMsgs 111) again, puts a
     * new ButtonItem at position 0 and reapplies the theme.
     */
    public final void onEditInfoResult(ActivityResult result) {
        if (result.getResultCode() == 12) {
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            Cursor c = db.rawQuery("Select * from Tbl" + tableId + " where PicMsgs=? limit 1", new String[]{String.valueOf(111)});
            // Columns 0 and 1 are the two info lines, and column 2 is PicMsgs.
            if (c.moveToFirst() && c.getInt(2) == 111) {
                ButtonItem buttonItem = new ButtonItem(c.getString(0), c.getString(1));
                messages.set(0, buttonItem);
                chatAdapter.notifyItemChanged(0);
            }
            c.close();
            db.close();
            applyChatTheme();
        }
    }

    /**
     * Drops the staged photo. The send button goes back to the emoji button, and pickedPath is
     * left unchanged.
     */
    public void pickedImgcancel(View view) {
        inputType = 0;
        pickedPhotoLayout.setVisibility(View.GONE);
        emojiIcon.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing on an empty list. Otherwise it animates to the last row.
     */
    public final void scrollToLast() {
        int itemCount = chatAdapter.getItemCount();
        if (itemCount > 0) {
            chatList.smoothScrollToPosition(itemCount - 1);
        }
    }

    /**
     * When the list's bottom edge moves up, for example as the keyboard opens, it scrolls to the
     * last row after the pass finishes.
     */
    public final void onLayoutChanged(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        // Keep the last message visible when the keyboard shrinks the list
        if (chatList.getLayoutManager() != null && b < oldB) {
            chatList.post(this::scrollToLast);
        }
    }

    /**
     * Undoes onInputClicked's hint and icon changes only if no text was typed in the meantime.
     */
    public final void restoreHint() {
        String current = messageInput.getText().toString();

        if (current.isEmpty()) {
            messageInput.setHint("Aa");
            emojiPanel.setVisibility(View.VISIBLE);
            micIcon.setImageResource(AppDrawables.inputIconIdle);
        }
    }

    /**
     * Inserts the chosen date as a sent row with PicMsgs 2, which loadChat reads back as a
     * CallItem. sqlEscapeString quotes the value for the statement.
     */
    public final void onDateResult(ActivityResult result) {
        if (result.getResultCode() == 6 && result.getData() != null) {
            String selectedDate = result.getData().getStringExtra("GetDate");

            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(selectedDate) + ",2);");
            CallItem callItem = new CallItem(selectedDate);
            messages.add(callItem);
            db.close();
            adHelper.showAdIfReady();
            chatAdapter.notifyItemInserted(messages.size() - 1);
            // The row before the new one is rebound because its next neighbour changed, which can
            // alter its bubble shape and avatar.
            chatAdapter.notifyItemChanged(messages.size() - 2);
            chatList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Stages a sticker from AddSticker's code 8. EmojiUrl is a drawable name that sending stores
     * as-is under inputType 3.
     */
    public final void onStickerResult(ActivityResult result) {
        if (result.getResultCode() == 8 && result.getData() != null) {
            pickedPath = result.getData().getStringExtra("EmojiUrl");
            pickedPhotoLayout.setVisibility(View.VISIBLE);
            Glide.with(this)
                    .load(getResources().getIdentifier(pickedPath, "drawable", getPackageName()))
                    .into(pickedImageView);

            inputType = 3;

            emojiIcon.setVisibility(View.INVISIBLE);
            sendButton.setVisibility(View.VISIBLE);

            adHelper.showAdIfReady();
        }
    }

    /**
     * Routes edit results by code. RESULT_OK carries a picked image URI, 8 a sticker name and 11 a
     * text result: ReactName for reactions, EmojiName for emoji, Uname otherwise. Each recognised
     * code calls updateEditedMessage. The ad check runs for every result, including a cancel.
     */
    public final void onEditResult(ActivityResult result) {
        Intent editIntent = result.getData();

        if (result.getResultCode() == RESULT_OK && editIntent != null) {
            editValue = result.getData().getData().toString();
            updateEditedMessage();
        }

        if (result.getResultCode() == 8 && editIntent != null) {
            editValue = editIntent.getStringExtra("EmojiUrl");
            updateEditedMessage();
        }
        if (result.getResultCode() == 11 && editIntent != null) {
            if (ChatState.getTableName().equals("editReact")) {
                editReaction = editIntent.getStringExtra("ReactName");
            } else if (ChatState.getTableName().equals("editEmoji")) {
                editValue = editIntent.getStringExtra("EmojiName");
            } else editValue = editIntent.getStringExtra("Uname");

            updateEditedMessage();
        }
        adHelper.showAdIfReady();
    }

    /**
     * Builds 30 waveform bars from a recording. It takes every 100th byte, then samples the
     * reduced array at a fixed stride and adds 1. A 60,000-byte file fills 600 of 601 reduced
     * slots, the stride is 601 / 30 = 20, and the bars come from indexes 0, 20, …, 580.
     */
    public final byte[] readAudioBytes(String audioPath) throws IOException {

        // A null or missing file gives an empty array, and the voice binding loads that as the
        // waveform.
        if (audioPath == null) return new byte[0];

        File file = new File(audioPath);
        if (!file.exists()) return new byte[0];

        FileInputStream fis = new FileInputStream(file);
        byte[] fullData = new byte[(int) file.length()];

        int offset = 0;
        int bytesRead;
        // Reads until the array is full or read returns -1 at end of file, since one read call may
        // return fewer bytes than asked.
        while (offset < fullData.length && (bytesRead = fis.read(fullData, offset, fullData.length - offset)) >= 0) {
            offset += bytesRead;
        }
        fis.close();

        // Keep every 100th byte
        int reducedSize = (fullData.length + 100) / 100;
        byte[] reducedData = new byte[reducedSize];
        int j = 0;
        for (int i = 0; i < fullData.length; i += 100) {
            reducedData[j++] = fullData[i];
        }

        // Downsample to exactly 30 bars
        final int NUM_BARS = 30;
        // Below 30 reduced bytes the stride is 0, so all 30 bars repeat the first sample. An empty
        // file yields 30 bars of 1.
        int step = reducedData.length / NUM_BARS;
        byte[] finalData = new byte[NUM_BARS];
        for (int i = 0; i < NUM_BARS; i++) {
            finalData[i] = (byte) (reducedData[i * step] + 1);
        }

        return finalData;
    }

    /**
     * Formats whole seconds for the voice rows and the recording timer: 45 gives "0:45", 75 gives
     * "1:15" and 3725 gives "1:02:05". Hours appear only from 3600 seconds.
     */
    public String formatDuration(long seconds) {
        if (seconds < 60) {
            return String.format(Locale.getDefault(), "%d:%02d", 0, seconds);
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            long remainingSeconds = seconds % 60;
            return String.format(Locale.getDefault(), "%d:%02d", minutes, remainingSeconds);
        } else {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            long remainingSeconds = seconds % 60;
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, remainingSeconds);
        }
    }

    /**
     * Opens the voice call screen with the contact's picture path, chat id and name.
     */
    public final void onCallClick(View view) {
        Intent intent = new Intent(FakeChatNew.this, VoiceCallNew.class);
        intent.putExtra("bgImg", contactImage);
        intent.putExtra("id", tableId);
        intent.putExtra("name", contactName);
        callLauncher.launch(intent);
    }

    /**
     * Returns true to consume the long press, so the short-click call screen does not also open.
     */
    public final boolean onCallLongClick(View v) {
        Intent intent = new Intent(FakeChatNew.this, ReceiveCallDailog.class);
        intent.putExtra("bgImg", contactImage);
        intent.putExtra("id", tableId);
        intent.putExtra("name", contactName);
        callLauncher.launch(intent);
        return true;
    }

    /**
     * Run after every branch of updateEditedMessage, so the next menu starts from null values.
     */
    public final void clearEditState() {
        editValue = null;
        editReaction = null;
    }

    /**
     * Applies a finished edit. It reads the position from ChatState, finds the matching rowid by
     * cursor position, and writes the changed columns for the row's view type. It then puts a
     * rebuilt item at the same position and rebinds it. Sent types write SendMsgs, received types
     * write RecvMsgs, and both write ReActions.
     */
    public final void updateEditedMessage() {
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("Select rowid from Tbl" + tableId, null);
        int position = ChatState.getTableId();
        // The cursor move is checked first, so a position past the table's rows skips the whole
        // update.
        if (cursor.moveToPosition(position) && position >= 0 && position < messages.size()) {
            int messageType = ((ListRow) messages.get(position)).getViewType();
            String rowId = cursor.getString(cursor.getColumnIndex("rowid"));
            // Decides between text and big-emoji storage. A sent text edited to emoji only is
            // stored with PicMsgs 6 and becomes a ReactionItem, so it rebinds as view type 18.
            // Editing it back to text restores PicMsgs 0 and a VoiceItem.
            boolean isEmoji = isEmojiOnly(editValue);

            if (messageType == 1 || messageType == 18) {
                // Sent text or sent big emoji
                ContentValues values = new ContentValues();
                values.put("SendMsgs", editValue);
                values.put("ReActions", editReaction);
                if (isEmoji) values.put("PicMsgs", 6);
                else values.put("PicMsgs", 0);

                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                ReactionItem reactionItem = new ReactionItem(editValue, editReaction);
                VoiceItem voiceItem = new VoiceItem(editValue, editReaction);

                if (isEmoji) messages.set(position, reactionItem);
                else messages.set(position, voiceItem);
                clearEditState();

            } else if (messageType == 2 || messageType == 19) {
                // Received text or received big emoji
                ContentValues values = new ContentValues();
                values.put("RecvMsgs", editValue);
                values.put("ReActions", editReaction);
                if (isEmoji) values.put("PicMsgs", 6);
                else values.put("PicMsgs", 0);

                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                LinkItem linkItem = new LinkItem(editValue, editReaction);
                FileItem fileItem = new FileItem(editValue, editReaction);

                if (isEmoji) messages.set(position, fileItem);
                else messages.set(position, linkItem);
                clearEditState();

            } else if (messageType == 3) {
                ContentValues values = new ContentValues();
                if (ChatState.getTableName().equals("editPicture")) {
                    String oldImageFile = getImageFilePath(position);
                    if (oldImageFile != null && FileHelper.deleteFile(oldImageFile)) {
                        editValue = copyPickedImage(editValue);
                        values.put("SendMsgs", editValue);
                    }
                } else if (ChatState.getTableName().equals("editReact")) {
                    values.put("ReActions", editReaction);
                }
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});
                PollItem pollItem = new PollItem(editValue, editReaction);
                messages.set(position, pollItem);
                clearEditState();

            } else if (messageType == 4) {
                ContentValues values = new ContentValues();
                // Image file replace
                if (ChatState.getTableName().equals("editPicture")) {
                    String oldImageFile = getImageFilePath(position);
                    if (oldImageFile != null && FileHelper.deleteFile(oldImageFile)) {
                        editValue = copyPickedImage(editValue);
                        values.put("RecvMsgs", editValue);
                    }
                } else if (ChatState.getTableName().equals("editReact")) {
                    values.put("ReActions", editReaction);
                }
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});
                LocationItem locationItem = new LocationItem(editValue, editReaction);
                messages.set(position, locationItem);
                clearEditState();

            } else if (messageType == 5) {
                ContentValues values = new ContentValues();
                values.put("SendMsgs", editValue);

                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});
                CallItem callItem = new CallItem(editValue);
                messages.set(position, callItem);
                clearEditState();

            } else if (messageType == 6) {
                ContentValues values = new ContentValues();
                values.put("SendMsgs", editValue);
                values.put("ReActions", editReaction);
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                QuoteItem quoteItem = new QuoteItem(editValue, editReaction);
                messages.set(position, quoteItem);
                clearEditState();

            } else if (messageType == 7) {
                ContentValues values = new ContentValues();
                values.put("RecvMsgs", editValue);
                values.put("ReActions", editReaction);

                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});
                StickerItem stickerItem = new StickerItem(editValue, editReaction);
                messages.set(position, stickerItem);
                clearEditState();

            } else if (messageType == 20) {
                ContentValues values = new ContentValues();
                values.put("SendMsgs", editValue);
                values.put("ReActions", editReaction);
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                GifItem gifItem = new GifItem(editValue, editReaction);
                messages.set(position, gifItem);
                clearEditState();

            } else if (messageType == 21) {
                ContentValues values = new ContentValues();
                values.put("RecvMsgs", editValue);
                values.put("ReActions", editReaction);
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});
                ContactItem contactItem = new ContactItem(editValue, editReaction);
                messages.set(position, contactItem);
                clearEditState();

            } else if (messageType == 14) {
                ContentValues values = new ContentValues();
                values.put("SendMsgs", editValue);
                values.put("ReActions", editReaction);
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                AudioItem audioItem = (AudioItem) messages.get(position);
                AudioItem newMessage = new AudioItem(editValue, audioItem.getVoicePath(), editReaction);
                messages.set(position, newMessage);
                clearEditState();

            } else if (messageType == 15) {
                ContentValues values = new ContentValues();
                values.put("RecvMsgs", editValue);
                values.put("ReActions", editReaction);
                db.update("Tbl" + tableId, values, "rowid=?", new String[]{rowId});

                AudioReceivedItem audioItem = (AudioReceivedItem) messages.get(position);
                AudioReceivedItem newMessage = new AudioReceivedItem(editValue, audioItem.getVoicePath(), editReaction);
                messages.set(position, newMessage);
                clearEditState();
            }

            // Only this position rebinds. Neighbours are not notified, even when the row moved
            // between text and big-emoji layouts.
            chatAdapter.notifyItemChanged(position);
        }

        cursor.close();
        db.close();
    }

    /**
     * Shows the picked picture at once, then passes it to FileHelper.resizeAndSave with 1100 ×
     * 1100 for Users/u<tableId>/dp.jpg. It stores that file's path, or the raw URI when no file
     * comes back, in ChatTables.MsgPic. notifyDataSetChanged lets the header and avatars pick up
     * the new contactImage.
     */
    public final void updateContactImage(String uri) {
        Glide.with(this)
                .load(uri)
                .override(300, 300)
                .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(avatarView);
        String separator = File.separator;
        String userFolder = "Users" + separator + "u" + tableId;
        File file = FileHelper.resizeAndSave(FileHelper.getFilePathFromUri(Uri.parse(uri), this), userFolder + separator + "dp.jpg", 1100, 1100, this);
        contactImage = file != null ? file.getPath() : uri;
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("MsgPic", contactImage);
        db.update("ChatTables", values, "TableID=" + tableId, null);
        db.close();
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the chat from the intent's TableId, which defaults to 1. It reads the ChatTables
     * record, applies the theme and header, ensures Tbl<tableId> exists with all its columns and a
     * header row, then reads messages in pages of 10 into the list. Without intent extras nothing
     * loads and chatAdapter stays null.
     */
    public final void loadChat() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        chatList.setLayoutManager(layoutManager);

        if (getIntent().getExtras() != null) {
            tableId = getIntent().getIntExtra("TableId", 1);
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("Select * from ChatTables where TableID = ?", new String[]{String.valueOf(tableId)});
            // ChatTables columns are read by index: 0 name, 2 picture, 3 status, 5 color, 9 emoji,
            // 10 bot id, 11 auto-chat. Any change to that table's column order must follow here.
            // With no matching record the fields keep their defaults.
            if (cursor.moveToFirst()) {
                // Contact Name
                contactName = cursor.getString(0);

                // Contact Picture
                contactImage = cursor.getString(2);

                // Active Status
                if (!cursor.isNull(3)) {
                    // A NULL status keeps the empty default, which hides the status line below.
                    activeStatus = cursor.getString(3);
                }

                // Chat Color
                colorKey = cursor.getString(5);

                // Chat Emoji
                emojiKey = cursor.getString(9);

                // Bot Id
                botId = cursor.getString(10);

                // Auto Chat
                autoChatMode = cursor.getString(11);

                // Fetch Bot Type from ChatBotTables
                Cursor botCursor = db.rawQuery("Select botType from ChatBotTables where BotID = ?", new String[]{botId});
                if (botCursor.moveToFirst()) {
                    botType = botCursor.getInt(0);
                }
                botCursor.close();

                // Create the folder for this chat's message files
                String separator = File.separator;
                // Creates the folder that recordings and copied photos are written into.
                FileHelper.createDirectory("Users" + separator + "u" + tableId + separator + "Messages", this);
            }
            cursor.close();
            // Runs after colorKey and emojiKey are read, so the controls take this chat's colors.
            applyChatTheme();

            Glide.with(this)
                    .load(contactImage)
                    .override(300, 300)
                    .apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(avatarView);
            nameText.setText(contactName);

            String activeStatusText = "";
            // Same status display rules as in onUserSettingsResult, but leaves statusText's
            // visibility alone for non-empty values.
            switch (activeStatus) {
                case "Active now":
                    activeStatusText = getString(ResourceIds.activeNow);
                    activeDot.setVisibility(View.VISIBLE);
                    activeIcon.setVisibility(View.VISIBLE);
                    statusText.setText(activeStatusText);
                    break;
                case "":
                    activeDot.setVisibility(View.INVISIBLE);
                    activeIcon.setVisibility(View.GONE);
                    statusText.setVisibility(View.GONE);
                    break;
                default:
                    activeDot.setVisibility(View.INVISIBLE);
                    activeIcon.setVisibility(View.GONE);
                    statusText.setText(activeStatus);
                    break;
            }

            // Create a new table if it doesn't already exist
            db.execSQL("CREATE TABLE IF NOT EXISTS Tbl" + tableId + "(SendMsgs TEXT, RecvMsgs TEXT, PicMsgs INT, ReActions TEXT, VoiceRec TEXT);");

            // Reads the first row to learn the table's columns and whether a header row exists.
            Cursor Cursor2 = db.rawQuery("Select * from Tbl" + tableId + " limit 1", null);
            int numOfCols = Cursor2.getColumnCount();
            boolean needReactionsColumn = true;
            boolean needVoiceColumn = true;
            // ReActions and VoiceRec are added when a table lacks them, since rows are later read
            // by column index 3 and 4.
            for (int j = 0; j < numOfCols; j++) {
                if (Cursor2.getColumnName(j).equals("ReActions")) {
                    needReactionsColumn = false;
                } else if (Cursor2.getColumnName(j).equals("VoiceRec")) {
                    needVoiceColumn = false;
                }
            }
            // Add ReActions column if it doesn't exist
            if (needReactionsColumn) db.execSQL("ALTER TABLE Tbl" + tableId + " ADD COLUMN ReActions String DEFAULT " + null);
            // Add VoiceRec column if it doesn't exist
            if (needVoiceColumn) db.execSQL("ALTER TABLE Tbl" + tableId + " ADD COLUMN VoiceRec String DEFAULT " + null);
            // On an empty table the cursor is after the last row even after moveToFirst, which
            // selects the insert branch.
            Cursor2.moveToFirst();
            // The first row holds the profile header
            if (Cursor2.isAfterLast()) {
                // An empty table gets a header row with PicMsgs 111 and two default info lines,
                // mirrored in the list.
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, RecvMsgs, PicMsgs) VALUES('You''re friends on Facebook','Lives in UK',111);");
                ButtonItem buttonItem = new ButtonItem("You're friends on Facebook", "Lives in UK");
                messages.add(buttonItem);
            } else if (Cursor2.getInt(2) != 111) {

                ContentValues values = new ContentValues();
                values.put("SendMsgs", "You're friends on Facebook");
                values.put("RecvMsgs", "Lives in UK");
                values.put("PicMsgs", 111);

                db.update("Tbl" + tableId, values, "rowid=?", new String[]{String.valueOf(1)});

                ButtonItem buttonItem = new ButtonItem("You're friends on Facebook", "Lives in UK");
                messages.add(buttonItem);
            } else {
                // An existing header keeps its stored info lines.
                ButtonItem buttonItem = new ButtonItem(Cursor2.getString(0), Cursor2.getString(1));
                messages.add(buttonItem);
            }

            Cursor2.close();
            try {
                // Pages through the table 10 rows at a time. 23 rows are read at offsets 0, 10 and
                // 20, and the third page of 3 rows ends the loop, as does an empty page.
                int offset = 0;
                final int pageSize = 10;
                Cursor cursor1;
                while (true) {
                    cursor1 = db.rawQuery("SELECT * FROM Tbl" + tableId + " LIMIT " + pageSize + " OFFSET " + offset, null);

                    if (!cursor1.moveToFirst()) {
                        cursor1.close();
                        break;  // No more pages to load
                    }
                    do {
                        // A non-null SendMsgs makes a sent item chosen by PicMsgs: 0 VoiceItem, 1
                        // PollItem, 2 CallItem, 3 QuoteItem, 4 AudioItem, 5 HeaderItem, 6
                        // ReactionItem, 7 GifItem. The header row's code 111 matches none, so it
                        // is not added twice.
                        if (cursor1.getString(0) != null) { // SendMsgs column
                            int typeMsg = cursor1.getInt(2);
                            String SendMsgs = cursor1.getString(0);
                            String reactMsgs = cursor1.getString(3);
                            String voiceRec = cursor1.getString(4);

                            if (typeMsg == 0) {
                                VoiceItem voiceItem = new VoiceItem(SendMsgs, reactMsgs);
                                messages.add(voiceItem);
                            } else if (typeMsg == 1) {
                                PollItem pollItem = new PollItem(SendMsgs, reactMsgs);
                                messages.add(pollItem);
                            } else if (typeMsg == 2) {
                                CallItem callItem = new CallItem(SendMsgs);
                                messages.add(callItem);
                            } else if (typeMsg == 3) {
                                QuoteItem quoteItem = new QuoteItem(SendMsgs, reactMsgs);
                                messages.add(quoteItem);
                            } else if (typeMsg == 4) {
                                AudioItem audioItem = new AudioItem(SendMsgs, voiceRec, reactMsgs);
                                messages.add(audioItem);
                            } else if (typeMsg == 5) {
                                HeaderItem headerItem = new HeaderItem();
                                messages.add(headerItem);
                            } else if (typeMsg == 6) {
                                ReactionItem reactionItem = new ReactionItem(SendMsgs, reactMsgs);
                                messages.add(reactionItem);
                            } else if (typeMsg == 7) {
                                GifItem gifItem = new GifItem(SendMsgs, reactMsgs);
                                messages.add(gifItem);
                            }


                        } else if (cursor1.getString(1) != null) { // RecvMsgs column
                            int typeMsg = cursor1.getInt(2);
                            String RecvMsgs = cursor1.getString(1);
                            String reactMsgs = cursor1.getString(3);
                            String voiceRec = cursor1.getString(4);

                            if (typeMsg == 0) {
                                LinkItem linkItem = new LinkItem(RecvMsgs, reactMsgs);
                                messages.add(linkItem);
                            } else if (typeMsg == 1) {
                                LocationItem locationItem = new LocationItem(RecvMsgs, reactMsgs);
                                messages.add(locationItem);
                            } else if (typeMsg == 3) {
                                StickerItem stickerItem = new StickerItem(RecvMsgs, reactMsgs);
                                messages.add(stickerItem);
                            } else if (typeMsg == 4) {
                                AudioReceivedItem audioItemReceived = new AudioReceivedItem(RecvMsgs, voiceRec, reactMsgs);
                                messages.add(audioItemReceived);
                            } else if (typeMsg == 5) {
                                PlaceholderItem placeholderItem = new PlaceholderItem();
                                messages.add(placeholderItem);
                            } else if (typeMsg == 6) {
                                FileItem fileItem = new FileItem(RecvMsgs, reactMsgs);
                                messages.add(fileItem);
                            } else if (typeMsg == 7) {
                                ContactItem contactItem = new ContactItem(RecvMsgs, reactMsgs);
                                messages.add(contactItem);
                            }
                        }
                    } while (cursor1.moveToNext());

                    cursor1.close();

                    // Check if there are more items to load
                    if (cursor1.getCount() < pageSize) {
                        break;  // No more pages
                    }

                    offset += pageSize;

                }
            } catch (RuntimeException sq) {
                sq.printStackTrace();
            } finally {
                db.close();
            }

            // The adapter is built only after the list is filled, so its first layout shows every
            // loaded row.
            chatAdapter = new ChatAdapter();
            chatList.setAdapter(chatAdapter);
            // Scrolling is skipped unless there is more than the header and one message.
            if (messages.size() > 2) {
                chatList.scrollToPosition(chatAdapter.getItemCount() - 1);
                // Scroll again once the list has been laid out
                new Handler().postDelayed(this::scrollToEnd, 500);
            }
        }
    }

    /**
     * Saves a scripted reply through replyNow, then chains to the bot row that follows nextRowid.
     */
    public final void replyWithDelay(int sentType, String responseMessage, int nextRowid) {
        // The reply is saved before the follow-up lookup, so a follow-up's typing row lands after
        // this reply.
        replyNow(sentType, responseMessage);
        replyFromRowId(nextRowid);
    }

    /**
     * Puts a scripted reply into the shared input state, saves it as a received message, then puts
     * the user's staged draft back. sentType 0 means text and goes into sentText. Any other value
     * is a path or key and goes into pickedPath. saveReceivedMessage reads inputType to decide which
     * kind of row to write.
     */
    public final void replyNow(int sentType, String responseMessage) {
        // Saves the draft first. With "hi" typed (inputType 0), a type-3 reply puts its sticker
        // name in pickedPath and sets inputType 3, and saveReceivedMessage stores a StickerItem.
        // Afterwards "hi", the old pickedPath and inputType 0 come back, so the user's draft
        // survives the bot reply.
        String draftText = sentText, draftPath = pickedPath;
        int draftType = inputType;
        if (sentType == 0) {
            sentText = responseMessage;
        } else {
            pickedPath = responseMessage;
        }
        inputType = sentType;
        saveReceivedMessage();
        sentText = draftText;
        pickedPath = draftPath;
        inputType = draftType;
    }

    /**
     * Appends a typing row and rebinds the previous row, whose next neighbour changed. It scrolls
     * to the bottom now and again after 300 ms, once the new row has been laid out.
     */
    public final void appendBlankMessage() {
        // Add the typing indicator row
        FooterRow footerRow = new FooterRow();
        messages.add(footerRow);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        chatAdapter.notifyItemChanged(messages.size() - 2);

        int lastPosition = chatAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            chatList.scrollToPosition(lastPosition);
            new Handler().postDelayed(() -> scrollToPosition(lastPosition), 300);
        }
    }

    /**
     * Reads the first bot row after rowId. Only a row whose first column is 111 continues the
     * script: its column 3 text and column 2 type are scheduled behind a typing row. The delay is
     * 2000 ms plus 1000 ms per word, so "see you soon" waits 5000 ms. replyWithDelay then calls
     * back here with this row's rowid to chain further follow-ups.
     */
    public final void replyFromRowId(int rowId) {
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor botCursor = db.rawQuery("Select *,rowid from AiBotChat" + botId + " where rowid > ? limit 1", new String[]{Integer.toString(rowId)});
        if (botCursor.moveToFirst()) {
            // 111 marks a follow-up reply
            if (botCursor.getInt(0) == 111) {
                int nextRowId = botCursor.getInt(botCursor.getColumnIndex("rowid"));

                removePlaceholder();
                appendBlankMessage();

                String responseMessage = botCursor.getString(3);
                int sentType = botCursor.getInt(2);
                // An empty reply still splits into one element, giving a 3000 ms delay.
                String[] words = responseMessage.split("\\s+");
                int wordCount = words.length;
                int delay = (2000 + (wordCount * 1000));
                // Each schedule overwrites botRunnable, but every posted runnable stays queued on
                // botHandler until it runs or onDestroy clears it.
                botRunnable = () -> replyWithDelay(sentType, responseMessage, nextRowId);
                botHandler.postDelayed(botRunnable, delay);
                // pendingTasks only counts scheduled replies. Each entry is the same string, and
                // saveReceivedMessage removes one entry per delivered reply. While entries remain, a
                // typing row is shown again.
                pendingTasks.add("myRunnable");

            }
        }
        botCursor.close();
        db.close();

    }

    /**
     * Finds a bot row that answers the sent message. A photo is looked up by
     * FileHelper.getImageHash of its stored path in SearchCode. Text tries four patterns, widening
     * in turn: exact, LIKE with no wildcards, LIKE containing it, and LIKE with % between words,
     * so "how are you" becomes "%how%are%you%". Each query returns at most one row.
     */
    public final void replyToMessage(String message) {
        // saveOutgoingMessage passes null when a picked photo could not be copied, and no reply is
        // scheduled.
        if (message == null) return;
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor botCursor;
        if (inputType == 1) {
            // Search the row matching the picture
            botCursor = db.query(true, "AiBotChat" + botId, new String[]{"SendMsgType", "SendMsg", "RecvMsgType", "RecvMsg", "SearchCode", "rowid"}, "SearchCode IN(?)", new String[]{FileHelper.getImageHash(message)}, null, null, null, "1");
        } else {
            // Exact match
            botCursor = db.query(true, "AiBotChat" + botId, new String[]{"SendMsgType", "SendMsg", "RecvMsgType", "RecvMsg", "rowid"}, "SendMsg IN(?)", new String[]{message}, null, null, null, "1");

            if (botCursor.getCount() < 1) {
                botCursor.close();
                // Case-insensitive match
                botCursor = db.query(true, "AiBotChat" + botId, new String[]{"SendMsgType", "SendMsg", "RecvMsgType", "RecvMsg", "rowid"}, "SendMsg Like ?", new String[]{message}, null, null, null, "1");
            }

            if (botCursor.getCount() < 1) {
                botCursor.close();
                // Rows containing the message
                botCursor = db.query(true, "AiBotChat" + botId, new String[]{"SendMsgType", "SendMsg", "RecvMsgType", "RecvMsg", "rowid"}, "SendMsg Like ?", new String[]{"%" + message + "%"}, null, null, null, "1");
            }

            if (botCursor.getCount() < 1) {
                botCursor.close();
                // Rows containing all words in order
                botCursor = db.query(true, "AiBotChat" + botId, new String[]{"SendMsgType", "SendMsg", "RecvMsgType", "RecvMsg", "rowid"}, "SendMsg Like ?", new String[]{"%" + message.replaceAll(" ", "%") + "%"}, null, null, null, "1");
            }
        }

        if (botCursor.moveToFirst()) {
            int nextRowId = botCursor.getInt(botCursor.getColumnIndex("rowid"));
            String responseMessage = botCursor.getString(3);
            int sentType = botCursor.getInt(2);

            // A reply type of 111 makes the matched row only a marker. The actual replies are the
            // rows after it, read by replyFromRowId.
            if (sentType == 111) {
                botCursor.close();
                db.close();
                replyFromRowId(nextRowId);
                return;
            }
            removePlaceholder();
            appendBlankMessage();
            String[] words = responseMessage.split("\\s+");
            int wordCount = words.length;
            int delay = (2000 + (wordCount * 1000));
            botRunnable = () -> replyWithDelay(sentType, responseMessage, nextRowId);
            botHandler.postDelayed(botRunnable, delay);
            pendingTasks.add("myRunnable");
        }
        botCursor.close();
        db.close();
    }

    /**
     * Steps through SqBotChat in rowid order, one reply per sent message. With rows 1 to 3, calls
     * reply with rows 1, 2, then 3. Row 3 comes back alone, so lastBotRowId resets to 0 and the
     * next call starts at row 1 again. Column 1 is the reply text and column 0 its type.
     */
    public final void replyFromSqBot() {
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("Select *,rowid from SqBotChat" + botId + " where rowid > ? limit 2", new String[]{Integer.toString(lastBotRowId)});
        if (c.moveToFirst()) {
            // Start over once the last reply is reached
            if (c.getCount() < 2) {
                lastBotRowId = 0;
            } else {
                lastBotRowId = c.getInt(c.getColumnIndex("rowid"));
            }

            removePlaceholder();
            appendBlankMessage();

            String responseMessage = c.getString(1);

            int sentType = c.getInt(0);
            String[] words = responseMessage.split("\\s+");
            int wordCount = words.length;
            int delayMillis = (2000 + (wordCount * 1000));
            // Unlike AiBotChat replies, sequential replies are saved with no follow-up chaining.
            botRunnable = () -> replyNow(sentType, responseMessage);
            botHandler.postDelayed(botRunnable, delayMillis);
            pendingTasks.add("myRunnable");
        }
        c.close();
        db.close();
    }

    /**
     * Checks if the given string consists entirely of emojis.
     *
     * @param str The input string to check.
     * @return True if the string contains only emojis, false otherwise.
     */
    public final boolean isEmojiOnly(String str) {
        // A null string is false, as is an empty string, because the pattern's group must occur at
        // least once and matches tests the whole string.
        if (str != null) {
            String emojiRegex = "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}| |[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|[#*0-9]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)+";
            return str.matches(emojiRegex);
        }
        return false;
    }

    /**
     * Only sent and received photos have an image file. Every other row and out-of-range positions
     * return null.
     */
    public final String getImageFilePath(int position) {
        if (position >= 0 && position < messages.size()) {
            int viewTypeMessage = ((ListRow) messages.get(position)).getViewType();
            if (viewTypeMessage == 3) {
                return ((PollItem) messages.get(position)).getImagePath();
            }
            if (viewTypeMessage == 4) {
                return ((LocationItem) messages.get(position)).getImagePath();
            }
        }

        return null;
    }

    /**
     * Saves the staged item as a sent row. The insert depends on inputType: text, or big emoji
     * with PicMsgs 6; a copied photo; a sticker; or an emoji key. It then clears the input and, in
     * "on" mode, asks the bot for a reply. replyText is what the bot matches: the text, "" for
     * emoji-only text, the copied photo path, or the key.
     */
    private void saveOutgoingMessage() {
        // The typing row is removed first so the new message is not placed after it. A new one is
        // appended below if replies are still pending.
        removePlaceholder();
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        String replyText;

        if (inputType == 0) {
            if (!isEmojiOnly(sentText)) {
                // For text, PicMsgs is inputType itself, which is 0 on this path.
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(sentText) + "," + inputType + ");");
                VoiceItem voiceItem = new VoiceItem(sentText, null);
                messages.add(voiceItem);
                replyText = sentText;
            } else {
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(sentText) + ",6);");
                ReactionItem reactionItem = new ReactionItem(sentText, null);
                messages.add(reactionItem);
                replyText = "";
            }
        } else if (inputType == 1) {
            // copyPickedImage returns null when the resize fails. Then nothing is inserted, and
            // replyToMessage ignores the null.
            replyText = copyPickedImage(pickedPath);
            if (replyText != null) {
                db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(replyText) + "," + inputType + ");");
                PollItem pollItem = new PollItem(replyText, null);
                messages.add(pollItem);
            }
        } else if (inputType == 3) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pickedPath) + "," + inputType + ");");
            QuoteItem quoteItem = new QuoteItem(pickedPath, null);
            messages.add(quoteItem);
            replyText = pickedPath;
        } else if (inputType == 7) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (SendMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pickedPath) + "," + inputType + ");");
            GifItem gifItem = new GifItem(pickedPath, null);
            messages.add(gifItem);
            replyText = pickedPath;
        } else {
            replyText = "";
        }

        db.close();
        chatAdapter.notifyItemInserted(messages.size() - 1);
        // The previous row rebinds because its next neighbour changed, which can change its bubble
        // shape.
        chatAdapter.notifyItemChanged(messages.size() - 2);

        int lastPosition = chatAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            chatList.scrollToPosition(lastPosition);
            new Handler().postDelayed(() -> scrollToPositionLater(lastPosition), 300);
        }

        // Clearing the box fires the text watcher, which shows the emoji button and the "Aa" hint
        // again.
        messageInput.setText("");
        pickedPhotoLayout.setVisibility(View.GONE);
        emojiIcon.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.INVISIBLE);

        // In "on" mode a reply is scheduled through the bot type's method. Earlier replies that
        // are still pending get a typing row back, since removePlaceholder took it away.
        if (Objects.equals(autoChatMode, "on")) {
            if (!pendingTasks.isEmpty()) {
                appendBlankMessage();
            }
            if (botType == 1) {
                replyToMessage(replyText);
            } else if (botType == 0) {
                replyFromSqBot();
            }
        }
        // Reset only after replyToMessage, which reads inputType to choose the photo lookup.
        inputType = 0;
    }

    /**
     * Saves the recording as sent (0) or received (1). It stamps LastMsgDate, inserts the seconds
     * count with the recorder's output path and PicMsgs 4, and appends the matching item. After 7
     * ticks the count is stored as "7" and shown as "0:07".
     */
    public final void saveVoiceMessage(int msgType) {
        voiceRecordLayout.setVisibility(View.GONE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        ContentValues values = new ContentValues();
        values.put("LastMsgDate", sdf.format(new Date()));
        databaseHelper.updateRow("ChatTables", values, "TableID=?", new String[]{String.valueOf(tableId)});

        // The same ContentValues object serves both writes, so it is emptied in between to keep
        // LastMsgDate out of the message row.
        values.clear(); // Clear previous values for reuse
        String SpeakDuration = Integer.toString(recordedSeconds);
        if (msgType == 0) {
            values.put("SendMsgs", SpeakDuration);
            values.put("VoiceRec", voiceRecorder.getOutputPath());
        } else {
            values.put("RecvMsgs", SpeakDuration);
            values.put("VoiceRec", voiceRecorder.getOutputPath());
        }
        values.put("PicMsgs", 4);
        databaseHelper.insertRow("Tbl" + tableId, values);
        databaseHelper.close();

        if (msgType == 0) {
            AudioItem audioItem = new AudioItem(SpeakDuration, voiceRecorder.getOutputPath(), null);
            messages.add(audioItem);
        } else {
            AudioReceivedItem audioItemReceived = new AudioReceivedItem(SpeakDuration, voiceRecorder.getOutputPath(), null);
            messages.add(audioItemReceived);
        }

        chatAdapter.notifyItemInserted(messages.size() - 1);
        // The previous row rebinds because its next neighbour changed.
        chatAdapter.notifyItemChanged(messages.size() - 2);
        chatList.scrollToPosition(messages.size() - 1);
        // The hint is set from the string resource id, the same record prompt as after a cancel.
        hintText.setText(ResourceIds.recordHint);
        recordedSeconds = 0;

        adHelper.showAdIfReady();
    }

    /**
     * Maps colorKey "c1" to "c15" onto themeColor. Any other key, "c0" included, keeps the current
     * color. emojiKey "e1" to "e9" picks the emoji button's drawable, and any other key, including
     * "e10", uses the like button. Only "e10" is tinted. Ten controls are then tinted with the
     * theme color.
     */
    private void applyChatTheme() {
        switch (colorKey) {
            case "c1":
                themeColor = ChatColorIds.chatColor1;
                break;
            case "c2":
                themeColor = ChatColorIds.chatColor2;
                break;
            case "c3":
                themeColor = ChatColorIds.chatColor3;
                break;
            case "c4":
                themeColor = ChatColorIds.chatColor4;
                break;
            case "c5":
                themeColor = ChatColorIds.chatColor5;
                break;
            case "c6":
                themeColor = ChatColorIds.chatColor6;
                break;
            case "c7":
                themeColor = ChatColorIds.chatColor7;
                break;
            case "c8":
                themeColor = ChatColorIds.chatColor8;
                break;
            case "c9":
                themeColor = ChatColorIds.chatColor9;
                break;
            case "c10":
                themeColor = ChatColorIds.chatColor10;
                break;
            case "c11":
                themeColor = ChatColorIds.chatColor11;
                break;
            case "c12":
                themeColor = ChatColorIds.chatColor12;
                break;
            case "c13":
                themeColor = ChatColorIds.chatColor13;
                break;
            case "c14":
                themeColor = ChatColorIds.chatColor14;
                break;
            case "c15":
                themeColor = ChatColorIds.chatColor15;
                break;
            default:
                break;
        }

        int emojiRes = AppDrawables.likeButton;
        switch (emojiKey) {
            case "e1":
                emojiRes = AppDrawables.emoji1;
                break;
            case "e2":
                emojiRes = AppDrawables.emoji2;
                break;
            case "e3":
                emojiRes = AppDrawables.emoji3;
                break;
            case "e4":
                emojiRes = AppDrawables.emoji4;
                break;
            case "e5":
                emojiRes = AppDrawables.emoji5;
                break;
            case "e6":
                emojiRes = AppDrawables.emoji6;
                break;
            case "e7":
                emojiRes = AppDrawables.emoji7;
                break;
            case "e8":
                emojiRes = AppDrawables.emoji8;
                break;
            case "e9":
                emojiRes = AppDrawables.emoji9;
                break;
            default:
                break;
        }

        // Emoji icon: the default one is tinted with the theme color
        if (emojiKey.equals("e10")) {
            emojiIcon.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
            emojiIcon.setImageResource(emojiRes);
        } else {
            emojiIcon.clearColorFilter();
            emojiIcon.setImageResource(emojiRes);
        }

        // Icons colors
        micIcon.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        stickerButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        sendButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        attachButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        micButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        moreButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        actionIcon.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        toolIcon.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        callButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
        videoCallButton.setColorFilter(ContextCompat.getColor(FakeChatNew.this, themeColor), PorterDuff.Mode.SRC_IN);
    }

    /**
     * The received-side mirror of saveOutgoingMessage. It writes RecvMsgs with the same PicMsgs
     * codes, except that there is no received date type. In manual mode it also clears the input.
     * In auto-chat mode, where replyNow calls it, the draft is left alone and one pending reply is
     * consumed.
     */
    private void saveReceivedMessage() {
        removePlaceholder();

        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);

        // Insert data into the table based on inputType
        if (inputType == 0) {
            if (isEmojiOnly(sentText)) {
                db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(sentText) + ",6);");
                FileItem fileItem = new FileItem(sentText, null);
                messages.add(fileItem);
            } else {
                db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(sentText) + "," + inputType + ");");
                LinkItem linkItem = new LinkItem(sentText, null);
                messages.add(linkItem);
            }
        } else if (inputType == 1) {
            // A received photo's copied path is written back into pickedPath, which replyNow then
            // restores to the draft's value.
            pickedPath = copyPickedImage(pickedPath);
            if (pickedPath != null) {
                db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pickedPath) + "," + inputType + ");");
                LocationItem locationItem = new LocationItem(pickedPath, null);
                messages.add(locationItem);
            }
        } else if (inputType == 3) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pickedPath) + "," + inputType + ");");
            StickerItem stickerItem = new StickerItem(pickedPath, null);
            messages.add(stickerItem);
        } else if (inputType == 7) {
            db.execSQL("INSERT INTO Tbl" + tableId + " (RecvMsgs, PicMsgs) VALUES(" + DatabaseUtils.sqlEscapeString(pickedPath) + "," + inputType + ");");
            ContactItem contactItem = new ContactItem(pickedPath, null);
            messages.add(contactItem);
        }

        db.close();
        chatAdapter.notifyItemInserted(messages.size() - 1);
        // The previous row rebinds so its bubble shape and avatar follow the new neighbour.
        chatAdapter.notifyItemChanged(messages.size() - 2);

        int lastPosition = messages.size() - 1;
        if (lastPosition >= 0) {
            chatList.scrollToPosition(lastPosition);
            new Handler().postDelayed(() -> scrollToPositionLater(lastPosition), 300);
        }

        // Only manual saves reset the input. A bot reply must not wipe what the user is typing.
        if (!Objects.equals(autoChatMode, "on")) {
            messageInput.setText("");
            inputType = 0;
            pickedPhotoLayout.setVisibility(View.GONE);
            emojiIcon.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.INVISIBLE);
        } else if (!pendingTasks.isEmpty()) {
            // Removes one entry. While others remain, another typing row is shown for the next
            // queued reply.
            pendingTasks.remove("myRunnable");
            if (!pendingTasks.isEmpty()) {
                appendBlankMessage();
            }
        }

    }

    /**
     * Resolves a content URI to a file path when needed. The image is saved through
     * FileHelper.resizeAndSave with 1200 × 1200 under Users/u<tableId>/Messages, named by a
     * timestamp with a .jpg suffix. The saved file's path is returned, or null if nothing was
     * written.
     */
    private String copyPickedImage(String source) {
        String path = FileHelper.isContentUri(source) ? FileHelper.getFilePathFromUri(Uri.parse(source), this) : source;
        String separator = File.separator;
        File file = FileHelper.resizeAndSave(path,
                "Users" + separator + "u" + tableId + separator + "Messages" + separator + FileHelper.createTimestampName("img") + ".jpg", 1200, 1200,
                this);
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    /**
     * Captures the whole window from its root view, then gives the ad helper a chance to show an
     * ad.
     */
    private void shareScreenshot(View view) {
        View rootView = view.getRootView();
        new ScreenshotSaver().captureAndSave(rootView, this);
        adHelper.showAdIfReady();
    }

    /**
     * Called 500 ms after loading, when the rows have been measured, so the smooth scroll reaches
     * the true end.
     */
    public final void scrollToEnd() {
        int lastPosition = chatAdapter.getItemCount() - 1;
        if (lastPosition >= 0) {
            chatList.smoothScrollToPosition(lastPosition);
        }
    }

    /**
     * Removes only a trailing typing row. This assumes a non-empty list, which the header row in
     * loadChat provides. With 8 rows and the typing row at 7, the size drops to 7, and notifying
     * index 7 names the removed position.
     */
    public final void removePlaceholder() {
        // Remove the typing indicator if it is the last row
        if (((ListRow) messages.get(messages.size() - 1)).getViewType() == 24) {
            messages.remove(messages.size() - 1);
            chatAdapter.notifyItemRemoved(messages.size());
        }
    }
}
