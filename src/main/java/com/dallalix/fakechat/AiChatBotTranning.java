/*
 * Lets the user build a bot's training conversation, where each entry pairs an outgoing "send"
 * message with the bot's "receive" reply, and each side is text, a picked image or a sticker.
 * Entries live in the SQLite table AiBotChat<botId> of FakeChatDB.db. onCreate loads them into the
 * shared messages list, which the inner ChatAdapter renders, and sendMessage appends each new
 * entry to both the table and the list. Each input side keeps a type and a text in fields: 111
 * means that side is empty, 0 text, 1 image and 3 sticker. List index and table row position must
 * stay aligned, because deleting or resetting a side finds the database row by its offset in an
 * unordered scan.
 */
package com.dallalix.fakechat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AppMenus;
import app.fakecall.ResourceIds;
import app.fakecall.FileHelper;
import app.fakecall.ListRow;
import app.fakecall.MessageRow;
import app.fakecall.PermissionChecker;

/**
 * Expects the launching intent to carry the int extra BotID and the string extra BotName. Without
 * extras, botId stays 0 and the list starts empty.
 */
public class AiChatBotTranning extends AppCompatActivity {

    /**
     * Holds MessageRow items in the same order as the table rows. The adapter reads it by
     * position, so every add, remove or set here needs the matching notify call on chatAdapter.
     */
    private final List messages = new ArrayList();

    RecyclerView messageList;
    RecyclerView.Adapter chatAdapter;

    EditText receiveEditText, sendEditText;
    ImageView sendMessageButton, sendModeToggle, receiveModeToggle, receiveStickerButtonIcon, receiveImageIcon, sendImageButton, sendStickerButton, receiveImageButton, receiveStickerButton, sendPreviewImage, receivePreviewImage, sendClearButton, receiveClearButton;

    TextView botNameView;
    ImageView botAvatar;
    ConstraintLayout sendPanel, receivePanel;
    /**
     * Type of the pending send side: 111 while nothing is entered, otherwise one of the
     * SEND_MSG_TYPE_ codes. sendMessage refuses to save only when both this and receiveType are
     * 111.
     */
    private int sendType = 111;
    private int receiveType = 111;
    /**
     * The side's content. For text it is the typed string. For an image it is first the picked URI
     * string, then, after sendMessage copies the image, the saved file path. For a sticker it is a
     * drawable resource name.
     */
    private String sendText = "", receiveText = "", botName = "";
    private int botId = 0;
    /**
     * Image hash of the send-side image, saved in the SearchCode column. It stays null for text
     * and stickers, and clearSendInput resets it after every save.
     */
    String searchCode = null;
    private PermissionChecker permissionHelper;
    private static final String DATABASE_INPUT_SEND_TYPE = "SendMsgType";
    private static final String DATABASE_INPUT_RECEIVE_TYPE = "RecvMsgType";
    private static final String DATABASE_INPUT_SEND_TEXT = "SendMsg";
    private static final String DATABASE_INPUT_RECEIVE_TEXT = "RecvMsg";
    private static final String SEARCH_SIMILAR_DATA = "SearchCode";
    /**
     * Side type codes shared with the table and the adapter: 0 text, 1 image, 3 sticker. The
     * adapter draws nothing for 111 or any other value.
     */
    private static final int SEND_MSG_TYPE_TEXT = 0;
    private static final int SEND_MSG_TYPE_IMAGE = 1;
    private static final int SEND_MSG_TYPE_STICKER = 3;
    /**
     * Result code the sticker activity must return, together with an EmojiUrl extra, for its
     * choice to be used.
     */
    private static final int RESULT_EMOJI_SELECTED = 8;
    /**
     * Shared by every image load in ChatAdapter. Each load reapplies the no-cache settings to it
     * before use.
     */
    RequestOptions requestOptions = new RequestOptions();

    /**
     * Launchers are registered as field initializers, so registration is done before the activity
     * starts. Only a successful pick with a non-null URI reaches the preview. The URI string stays
     * in sendText until sendMessage copies the image.
     */
    ActivityResultLauncher<Intent> sendImagePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri selectedImageUri = result.getData().getData();
            if (selectedImageUri != null) {
                showSendMedia(selectedImageUri.toString(), SEND_MSG_TYPE_IMAGE);
            }
        }
    });

    /**
     * Mirror of sendImagePicker for the reply side. The result goes into receiveType and
     * receiveText.
     */
    ActivityResultLauncher<Intent> receiveImagePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri selectedImageUri = result.getData().getData();
            if (selectedImageUri != null) {
                showReceiveMedia(selectedImageUri.toString(), SEND_MSG_TYPE_IMAGE);
            }
        }
    });

    /**
     * The EmojiUrl extra is passed on unchanged and treated as a drawable resource name by
     * showSendMedia. Any result code other than 8 is ignored.
     */
    ActivityResultLauncher<Intent> sendStickerPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_EMOJI_SELECTED && result.getData() != null)
            showSendMedia(result.getData().getStringExtra("EmojiUrl"), SEND_MSG_TYPE_STICKER);
    });

    /**
     * Reply-side twin of sendStickerPicker, feeding showReceiveMedia.
     */
    ActivityResultLauncher<Intent> receiveStickerPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_EMOJI_SELECTED && result.getData() != null)
            showReceiveMedia(result.getData().getStringExtra("EmojiUrl"), SEND_MSG_TYPE_STICKER);
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.ai_chat_layout);

        // Initialize UI components
        sendMessageButton = findViewById(AppIds.sendMessageButton);
        sendEditText = findViewById(AppIds.sendEditText);
        receiveEditText = findViewById(AppIds.receiveEditText);
        sendModeToggle = findViewById(AppIds.sendModeToggle);
        receiveModeToggle = findViewById(AppIds.receiveModeToggle);
        sendImageButton = findViewById(AppIds.sendImageButton);
        receiveImageButton = findViewById(AppIds.receiveImageButton);
        sendPreviewImage = findViewById(AppIds.sendPreviewImage);
        receivePreviewImage = findViewById(AppIds.receivePreviewImage);
        sendStickerButton = findViewById(AppIds.sendStickerButton);
        receiveStickerButton = findViewById(AppIds.receiveStickerButton);
        receiveStickerButtonIcon = findViewById(AppIds.receiveStickerButtonIcon);
        receiveImageIcon = findViewById(AppIds.receiveImageIcon);
        sendPanel = findViewById(AppIds.sendPanel);
        receivePanel = findViewById(AppIds.receivePanel);
        sendClearButton = findViewById(AppIds.sendClearButton);
        receiveClearButton = findViewById(AppIds.receiveClearButton);
        botNameView = findViewById(AppIds.botNameView);
        botAvatar = findViewById(AppIds.botAvatar);

        // requestStoragePermission's return value decides whether the image picker buttons open
        // the gallery.
        permissionHelper = new PermissionChecker(this,this);

        // loadHistory sets botNameView, so the views must be looked up before it runs. It fills
        // messages before the adapter exists, so the adapter starts with the full history and
        // needs no notify call. Both setup methods use the view fields found above.
        loadHistory();
        setupSendListeners();
        setupReceiveListeners();

        messageList = findViewById(AppIds.messageList);
        // Items differ in height, since each holds zero, one or two bubbles, so the fixed-size
        // optimisation is turned off.
        messageList.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        messageList.setLayoutManager(layoutManager);
        chatAdapter =  new ChatAdapter();
        messageList.setAdapter(chatAdapter);

        // With more than two entries, the list jumps to the last one at once. A second, smooth
        // scroll to the same position is posted 500 ms later on a Handler created on the main
        // thread.
        if (messages.size()>2) {
            int newMessageIndex = chatAdapter.getItemCount() - 1;
            messageList.scrollToPosition(newMessageIndex);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    messageList.smoothScrollToPosition(messages.size() - 1);
                }
            }, 500);
        }
    }

    /**
     * Reads the bot extras, makes sure the bot's table exists and has SearchCode, then pages every
     * row into messages. The database is opened and closed within the call.
     */
    private void loadHistory() {
        if (getIntent().getExtras() != null) {
            botId = getIntent().getIntExtra("BotID", 0);
            botName = getIntent().getStringExtra("BotName");
            botNameView.setText(botName);
            com.bumptech.glide.Glide.with(this).load(AppDrawables.ic_bot_icon).apply(RequestOptions.circleCropTransform()).into(botAvatar);
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            // The table name is built from botId, so each bot has its own table. CREATE IF NOT
            // EXISTS leaves an existing table and its rows untouched.
            db.execSQL("CREATE TABLE IF NOT EXISTS AiBotChat" + botId + "(SendMsgType INT,SendMsg TEXT,RecvMsgType INT,RecvMsg TEXT,SearchCode TEXT);");
            // This reads only the column names, to find out whether an older table still lacks
            // SearchCode.
            Cursor cursor = db.rawQuery("Select * from AiBotChat" + botId +" limit 1",null);
            int columnCount = cursor.getColumnCount();
            boolean columnExists = false;
            for (int i = 0; i < columnCount; i++) {
                String columnName = cursor.getColumnName(i);
                if (columnName.equals("SearchCode")) {columnExists = true;}
            }
            cursor.close();
            // Adds SearchCode as a trailing column, so columns 0 to 3 keep the positions that the
            // index-based readers here and in ChatAdapter rely on.
            if (!columnExists) {
                db.execSQL("ALTER TABLE AiBotChat" + botId + " ADD COLUMN " + SEARCH_SIMILAR_DATA +" String DEFAULT null");
            }
            // Pages ten rows at a time. With 23 rows the queries return 10, 10 and 3, and the
            // short third page ends the loop. With exactly 20 rows, a third query returns 0, which
            // also ends it.
            int limit = 10  ;int offset = 0;
            try {
                while (true){
                    Cursor messageCursor = db.rawQuery("SELECT * FROM AiBotChat" + botId +" LIMIT "+limit+" OFFSET "+ offset, null);
                    // Columns are read by index in table order: send type, send text, receive
                    // type, receive text. SearchCode is not loaded into the list.
                    for (messageCursor.moveToFirst();!messageCursor.isAfterLast(); messageCursor.moveToNext())
                        messages.add(new MessageRow(messageCursor.getInt(0), messageCursor.getString(1), messageCursor.getInt(2),messageCursor.getString(3)));
                    messageCursor.close();
                    if (messageCursor.getCount() < limit) break;
                    offset += limit; // Increment the offset
                }
            } catch (RuntimeException e) {
                Log.e("TAG", "setData: " + e);
            }
            db.close();
        }
    }

    /**
     * Wires the send side. Typing switches the send type between 111 and text, the image and
     * sticker buttons start their pickers, the toggle swaps the text box for the media panel, and
     * the clear button resets everything.
     */
    private void setupSendListeners() {
        sendEditText.addTextChangedListener(new TextWatcher() {
            String previousText = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            public void afterTextChanged(Editable s) {}

            // Each change copies the whole text into sendText. Emptying the box marks the send
            // side empty again and brings back the mode toggle. This includes the setText("") call
            // in clearSendInput.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {getSendIcon().setVisibility(View.VISIBLE); getSendEditText().setHint("Send Text"); setSendType(111);}
                else {getSendIcon().setVisibility(View.GONE); setSendText(s.toString()); setSendType(SEND_MSG_TYPE_TEXT);}
            }
        });

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {sendMessage();}
        });

        sendImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The gallery opens only when requestStoragePermission returns true. Otherwise the
                // tap ends here.
                if (permissionHelper.requestStoragePermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    sendImagePicker.launch(intent);
                }
            }
        });
        sendStickerButton.setOnClickListener(this::openSendStickerPicker);
        sendModeToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The panel and the text box alternate. INVISIBLE rather than GONE keeps the text
                // box's space in the layout while the panel is shown.
                if (getSendPanel().getVisibility() == View.VISIBLE) {
                    getSendPanel().setVisibility(View.GONE);
                    getSendEditText().setVisibility(View.VISIBLE);
                } else {
                    getSendPanel().setVisibility(View.VISIBLE);
                    getSendEditText().setVisibility(View.INVISIBLE);
                }
            }
        });

        sendClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {clearSendInput();}
        });
    }


    /**
     * Saves the pending pair as one table row and appends it to the list, then resets both inputs.
     */
    private void sendMessage() {
        // Only a pair with both sides empty is rejected. A pair with one side 111 is stored and
        // rendered with that side left blank.
        if (sendType == 111 && receiveType == 111) Toast.makeText(this,"Write Message",Toast.LENGTH_SHORT).show();
        else {
            // Images are copied before the insert, so the row stores the saved file path rather
            // than the picker's URI. If the copy fails, sendText becomes null and no hash is
            // computed.
            if (sendType == SEND_MSG_TYPE_IMAGE) {
                sendText = copyImageToBotFolder(sendText);
                if (sendText != null) {
                    searchCode = FileHelper.getImageHash(sendText); // Calculate image hash
                }
            }

            // Reply images are copied the same way, but they get no SearchCode.
            if (receiveType == SEND_MSG_TYPE_IMAGE) {
                receiveText = copyImageToBotFolder(receiveText);
            }

            try {
                SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                ContentValues messageValues = new ContentValues();
                // Columns are filled by name here, while loadHistory and the adapter read them by
                // position.
                messageValues.put(DATABASE_INPUT_SEND_TYPE, sendType);
                messageValues.put(DATABASE_INPUT_SEND_TEXT, sendText);
                messageValues.put(DATABASE_INPUT_RECEIVE_TYPE, receiveType);
                messageValues.put(DATABASE_INPUT_RECEIVE_TEXT, receiveText);
                messageValues.put(SEARCH_SIMILAR_DATA, searchCode);
                db.insert("AiBotChat" + botId, null, messageValues);
                db.close();
                // The new row is appended last so list order keeps mirroring the table order. The
                // offset-based lookups in ChatAdapter depend on that match.
                MessageRow messageObject = new MessageRow(sendType, sendText, receiveType, receiveText);
                messages.add(messageObject);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                messageList.scrollToPosition(messages.size() - 1);
            } catch (SQLException ex) {
                Log.e("TAG", "sendMsgButton: " + ex.getMessage());
            }
            // Both inputs are cleared even when the insert threw, so a failed entry is discarded
            // rather than kept for a retry.
            clearSendInput();
            clearReceiveInput();
        }
    }

    /**
     * Turns a picked URI into a file path via FileHelper. It resizes the image with 1200 by 1200
     * bounds into Bots/b<botId>/Messages under a timestamped .jpg name. Returns the saved path, or
     * null when FileHelper saved nothing.
     */
    private String copyImageToBotFolder(String input){
        String filepath = FileHelper.getFilePathFromUri(Uri.parse(input),this);
        File savedFile = FileHelper.resizeAndSave(
                filepath,
                "Bots" + File.separator + "b" + botId + File.separator + "Messages" + File.separator + FileHelper.createTimestampName("img") + ".jpg",
                1200,
                1200,
                this
        );
        if (savedFile != null) input = savedFile.getPath();
        else input = null;
        return input;
    }


    /**
     * Reply-side counterpart of setupSendListeners. It drives receiveType and receiveText and uses
     * the receive launchers and views.
     */
    private void setupReceiveListeners() {
        receiveEditText.addTextChangedListener(new TextWatcher() {
            String previousText = "";

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            public void afterTextChanged(Editable s) {}

            // Same rule as the send watcher: empty text sets receiveType to 111 and shows the
            // toggle, while any text sets type 0 and stores the string.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {getReceiveIcon().setVisibility(View.VISIBLE); getReceiveEditText().setHint("Receive Text"); setReceiveType(111);}
                else {getReceiveIcon().setVisibility(View.GONE); setReceiveText(s.toString());  setReceiveType(SEND_MSG_TYPE_TEXT);}
            }
        });

        receiveImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (permissionHelper.requestStoragePermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    receiveImagePicker.launch(intent);
                }
            }
        });

        receiveStickerButton.setOnClickListener(this::openReceiveStickerPicker);

        receiveModeToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (getReceivePanel().getVisibility() == View.VISIBLE) {
                    getReceivePanel().setVisibility(View.GONE);
                    getReceiveEditText().setVisibility(View.VISIBLE);
                } else {
                    getReceivePanel().setVisibility(View.VISIBLE);
                    getReceiveEditText().setVisibility(View.INVISIBLE);
                }
            }
        });

        receiveClearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {clearReceiveInput();}
        });
    }

    /**
     * Both sticker buttons open AddSticker. Which side gets the result depends only on which
     * launcher started it.
     */
    private void openReceiveStickerPicker(View view) {
        Intent intent = new Intent(this, AddSticker.class);
        receiveStickerPicker.launch(intent);
    }

    private void openSendStickerPicker(View view) {
        Intent intent = new Intent(this, AddSticker.class);
        sendStickerPicker.launch(intent);
    }

    /**
     * Stores picked media in the send fields and previews it. Images are shown through their URI;
     * stickers are looked up by name among the app's drawables. The toggle stays hidden and the
     * clear button shown until clearSendInput runs.
     */
    private void showSendMedia(String input, int type) {
        sendType = type;
        sendText = input;
        sendPreviewImage.setVisibility(View.VISIBLE);
        if (sendType == SEND_MSG_TYPE_IMAGE) sendPreviewImage.setImageURI(Uri.parse(sendText));
        else {
            int drawableResId = getResources().getIdentifier(sendText, "drawable", getPackageName());
            sendPreviewImage.setImageResource(drawableResId);
        }
        sendModeToggle.setVisibility(View.GONE);
        sendClearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the send side to its starting state. setText("") also fires the text watcher, which
     * sets sendType to 111 once more.
     */
    private void clearSendInput() {
        sendModeToggle.setVisibility(View.VISIBLE);
        sendClearButton.setVisibility(View.GONE);
        sendPreviewImage.setVisibility(View.GONE);
        sendPanel.setVisibility(View.GONE);
        sendEditText.setVisibility(View.VISIBLE);
        sendEditText.setText("");
        sendType = 111;
        sendText = "";
        searchCode = null;
    }

    /**
     * Reply-side twin of showSendMedia, writing receiveType and receiveText.
     */
    private void showReceiveMedia(String input, int type) {
        receiveType = type;
        receiveText = input;
        receivePreviewImage.setVisibility(View.VISIBLE);
        if (receiveType == SEND_MSG_TYPE_IMAGE) receivePreviewImage.setImageURI(Uri.parse(receiveText));
        else {
            int drawableResId = getResources().getIdentifier(receiveText, "drawable", getPackageName());
            receivePreviewImage.setImageResource(drawableResId);
        }
        receiveModeToggle.setVisibility(View.GONE);
        receiveClearButton.setVisibility(View.VISIBLE);
    }

    /**
     * Like clearSendInput, except the reply side has no hash to reset.
     */
    private void clearReceiveInput() {
        receiveModeToggle.setVisibility(View.VISIBLE);
        receiveClearButton.setVisibility(View.GONE);
        receivePreviewImage.setVisibility(View.GONE);
        receivePanel.setVisibility(View.GONE);
        receiveEditText.setVisibility(View.VISIBLE);
        receiveEditText.setText("");
        receiveType = 111;
        receiveText = "";
    }


    /**
     * Renders each entry as one item. Its container receives the send bubble and then the reply
     * bubble for that row, each chosen by type. Tapping any bubble opens a menu whose delete entry
     * removes that side.
     */
    public class ChatAdapter extends RecyclerView.Adapter {
        public static class ChatViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout container;
            ChatViewHolder(View view) {
                super(view);
                // All bubbles for a row are added to this container at bind time.
                container = view.findViewById(AppIds.item_container);
            }
        }
        /**
         * Every item uses the same wrapper layout whatever the viewType is. The per-side views are
         * added in bindMessage.
         */
        @NonNull
        @Override
        public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.items_bot_user_tranning, parent, false);
            return new ChatViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Items are cast to ListRow for their view type. onCreateViewHolder does not use that
            // value.
            return ((ListRow) messages.get(position)).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMessage((ChatViewHolder) holder, position);
        }

        private void bindMessage(ChatViewHolder holder, int index) {
            // A recycled holder still contains the previous row's bubbles, so the container is
            // emptied before new ones are added.
            holder.container.removeAllViews();
            MessageRow currentMessage = (MessageRow) messages.get(index);
            // getId() carries the send type and getCount() the receive type, following the
            // MessageRow constructor order used in loadHistory and sendMessage. getName() and
            // getDetail() carry the matching texts.
            int currentSend = currentMessage.getId();
            int currentReceive = currentMessage.getCount();
            // Send side: 0 shows text, 1 an image file path, 3 a sticker drawable name. 111 or any
            // other value adds no send bubble.
            if (currentSend == 0) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_message_send, holder.container, false);
                holder.container.addView(messageView);
                TextView messageText = messageView.findViewById(AppIds.messageTextView);
                messageText.setText(currentMessage.getName());
                messageText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, messageText);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            // Deleting the send side passes the receive type, so the whole row
                            // goes only when the reply is already empty. getLayoutPosition is read
                            // at tap time, so it reflects removals made since binding.
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete)))
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_SEND_TYPE, currentReceive);
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            } else if (currentSend == 1) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_image_send, holder.container, false);
                holder.container.addView(messageView);
                ImageView messageImage = messageView.findViewById(AppIds.messageImageView);
                // With disk and memory caching off, the image file is decoded again on every bind.
                com.bumptech.glide.Glide.with(AiChatBotTranning.this)
                        .load(currentMessage.getName())
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(messageImage);
                messageImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, messageImage);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete))) {
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_SEND_TYPE, currentReceive);
                                // The copied image file is removed along with the send side it
                                // belonged to.
                                FileHelper.deleteFile(currentMessage.getName());
                            }
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            } else if (currentSend == 3) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_sticker_send, holder.container, false);
                holder.container.addView(messageView);
                ImageView stickerImage = messageView.findViewById(AppIds.messageStickerView);
                // Stickers are stored by drawable name and resolved to a resource id each time the
                // row is bound.
                int drawableResId = getResources().getIdentifier(currentMessage.getName(), "drawable", getPackageName());
                com.bumptech.glide.Glide.with(AiChatBotTranning.this)
                        .load(drawableResId)
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(stickerImage);
                stickerImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, stickerImage);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete)))
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_SEND_TYPE, currentReceive);
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            }

            // The reply bubble is added after the send bubble, so it appears below it, using the
            // same type codes.
            if (currentReceive == 0) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_message_receive, holder.container, false);
                holder.container.addView(messageView);
                TextView messageText = messageView.findViewById(AppIds.receivedTextView);
                messageText.setText(currentMessage.getDetail());
                messageText.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, messageText);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete)))
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_RECEIVE_TYPE, currentSend);
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            } else if (currentReceive == 1) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_image_receive, holder.container, false);
                holder.container.addView(messageView);
                ImageView messageImage = messageView.findViewById(AppIds.receivedImageView);
                com.bumptech.glide.Glide.with(AiChatBotTranning.this)
                        .load(currentMessage.getDetail())
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(messageImage);
                messageImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, messageImage);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete))) {
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_RECEIVE_TYPE, currentSend);
                                // The reply's copied image file is removed together with that
                                // side.
                                FileHelper.deleteFile(currentMessage.getDetail());
                            }
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            } else if (currentReceive == 3) {
                View messageView = LayoutInflater.from(holder.container.getContext()).inflate(
                        AppLayouts.items_sticker_receive, holder.container, false);
                holder.container.addView(messageView);
                ImageView stickerImage = messageView.findViewById(AppIds.receivedStickerView);
                // Reply stickers are resolved by drawable name, the same way as send stickers.
                int drawableResId = getResources().getIdentifier(currentMessage.getDetail(), "drawable", getPackageName());
                com.bumptech.glide.Glide.with(AiChatBotTranning.this)
                        .load(drawableResId)
                        .apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                        .into(stickerImage);
                stickerImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupMenu popupMenu = new PopupMenu(AiChatBotTranning.this, stickerImage);
                        popupMenu.getMenuInflater().inflate(AppMenus.menu_delete_edit, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (Objects.equals(item.getTitle(), getString(ResourceIds.delete)))
                                updateOrDeleteMessage(holder.getLayoutPosition(), DATABASE_INPUT_RECEIVE_TYPE, currentSend);
                            return true;
                        });
                        popupMenu.show();
                    }
                });
            }
        }

        // Deletes the whole row when the other side is already empty (111), otherwise only resets the given side to 111
        private void updateOrDeleteMessage(int index, String typeColumn, int otherTypeValue) {
            // Example: a row holds a text send and an image reply. Deleting the send passes
            // otherTypeValue 1, so SendMsgType becomes 111 and the row stays with only the reply.
            // Deleting the reply afterwards passes 111 and removes the row.
            if (otherTypeValue == 111) {
                // A position past the end of the list is ignored.
                if (messages.size() > index) {
                    try {
                        // The list entry is removed first, but the table still holds the row, so
                        // offset index in the scan below still lands on it.
                        messages.remove(index);
                        notifyItemRemoved(index);
                        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                        String tableName = "AiBotChat" + getBotId();
                        // Get the rowid of the row to delete at the specified index
                        long rowIdToDelete = -1;
                        Cursor cursor = db.query(tableName, new String[]{"rowid"}, null, null, null, null, null, index + ",1"); // LIMIT index,1 selects the row at that position
                        // If no row sits at that offset, the id stays -1 and nothing is deleted.
                        if (cursor.moveToNext()) {
                            rowIdToDelete = cursor.getLong(cursor.getColumnIndexOrThrow("rowid"));
                        }
                        cursor.close();
                        // Delete the row using its rowid if it was found
                        if (rowIdToDelete != -1) {
                            String whereClause = "rowid=?";
                            String[] whereArgs = { String.valueOf(rowIdToDelete) };
                            db.delete(tableName, whereClause, whereArgs);
                        }
                        db.close();
                    } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                    }
                }
            } else {
                // Only the type column is reset to 111. The text column keeps its value, and the
                // renderer skips it because 111 matches no branch.
                try {
                    SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                    String tableName = "AiBotChat" + getBotId();
                    // Get the rowid of the row to update at the specified index
                    long rowIdToDelete = -1;
                    Cursor cursor = db.query(tableName, new String[]{"rowid"}, null, null, null, null, null, index + ",1"); // LIMIT index,1 selects the row at that position
                    if (cursor.moveToNext()) {
                        rowIdToDelete = cursor.getLong(cursor.getColumnIndexOrThrow("rowid"));
                    }
                    cursor.close();
                    // Reset the column using its rowid if it was found
                    if (rowIdToDelete != -1) {
                        ContentValues values = new ContentValues();
                        // typeColumn is always one of the two type column names passed in from
                        // bindMessage.
                        values.put(typeColumn, 111);
                        String whereClause = "rowid=?";
                        String[] whereArgs = {String.valueOf(rowIdToDelete)};
                        db.update(tableName, values, whereClause, whereArgs);
                        // Fetch the updated row using its rowid
                        Cursor updatedCursor = db.rawQuery("SELECT * FROM AiBotChat" + getBotId()+" where rowid=? limit 1", new String[]{String.valueOf(rowIdToDelete)});
                        if (updatedCursor.moveToFirst()) {
                            // Replace the MessageRow at this position
                            MessageRow updatedMessage = new MessageRow(
                                    updatedCursor.getInt(0),
                                    updatedCursor.getString(1),
                                    updatedCursor.getInt(2),
                                    updatedCursor.getString(3)
                            );
                            // Replacing the entry in place keeps list and table positions aligned.
                            // notifyItemChanged rebinds the item without the emptied side.
                            messages.set(index, updatedMessage);
                            notifyItemChanged(index);
                        }
                        updatedCursor.close();
                    }
                    db.close();
                } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
                }
            }
        }

        @Override
        public int getItemCount() {
            // Also used in onCreate to find the last position when scrolling.
            return messages.size();
        }
    }

    /**
     * getReceiveIcon and getSendIcon return the mode toggles, which the text watchers hide while
     * text is entered.
     */
    private ImageView getReceiveIcon() {return receiveModeToggle;}

    private EditText getReceiveEditText() {return receiveEditText;}

    private ConstraintLayout getReceivePanel() {return receivePanel;}

    private ImageView getSendIcon() {return sendModeToggle;}

    private EditText getSendEditText() {return sendEditText;}

    private ConstraintLayout getSendPanel() {return sendPanel;}

    /**
     * Read by ChatAdapter to build the per-bot table name.
     */
    private int getBotId() {return botId;}

    /**
     * These setters are called from the text watchers, so sendText and sendType always follow the
     * current contents of the box.
     */
    private void setSendText (String text) {sendText = text;}

    private void setSendType (int type) {sendType = type;}

    private void setReceiveText (String text) {receiveText = text;}

    /**
     * Writes the reply type that sendMessage and the empty-input check read.
     */
    private void setReceiveType (int type) {receiveType = type;}
}
