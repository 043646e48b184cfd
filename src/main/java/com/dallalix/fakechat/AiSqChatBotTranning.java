/*
 * Lets the user build a per-bot list of received messages (typed text, a picked gallery image or a
 * sticker) stored in FakeChatDB.db in a table named SqBotChat followed by the bot id. onCreate
 * calls loadHistory, which reads BotID and BotName from the intent, creates the table if needed
 * and pages its rows into messages before the RecyclerView and MessageAdapter are attached.
 * Typing, image picking and sticker picking each set pendingType and pendingContent. sendMessage
 * inserts that pair as a row, appends it to the list and resets the input. Deleting from a row's
 * popup menu removes both the list entry and the table row at the same position, which relies on
 * list order matching the table's unordered select order.
 */
package com.dallalix.fakechat;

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
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.activity.result.contract.ActivityResultContracts;
import com.bumptech.glide.request.RequestOptions;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AppMenus;
import app.fakecall.ChatMessage;
import app.fakecall.ResourceIds;
import app.fakecall.PermissionChecker;
import app.fakecall.FileHelper;
import app.fakecall.ListRow;

public class AiSqChatBotTranning extends AppCompatActivity{
    private final List<ListRow> messages = new ArrayList<>();
    private ImageView sendButton, galleryButton, stickerButton, stickerToggle, cancelButton, previewImage, botAvatar;
    private RecyclerView chatRecycler;
    private EditText messageInput;
    private PermissionChecker permissionHelper;
    private RecyclerView.Adapter messageAdapter;
    private ConstraintLayout attachmentLayout;
    /**
     * Both launchers are registered as field initialisers, which places registration before the
     * activity starts, as the activity result API requires.
     */
    private ActivityResultLauncher<Intent> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),this::onImagePicked),
            pickStickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),this::onStickerPicked);
    /**
     * pendingType 111 means nothing is pending and makes sendMessage show a toast instead of
     * saving; 0 marks typed text, 1 a gallery image URI and 3 a sticker drawable name. botId stays
     * 0 when the intent has no extras.
     */
    private int pendingType = 111, botId=0;
    private String pendingContent = "", botName="";
    private TextView botNameText;
    /**
     * This single RequestOptions instance is reused by every sticker and image bind in the
     * adapter.
     */
    private RequestOptions imageOptions=new RequestOptions();

    private void loadHistory(){
        // Without extras nothing is loaded: botId stays 0, the name text is not set and the list
        // stays empty.
        if(getIntent().getExtras()!=null){
            botId = getIntent().getIntExtra("BotID",0);
            botName = getIntent().getStringExtra("BotName");
            botNameText.setText(botName);
            com.bumptech.glide.Glide.with(getApplicationContext()).load(AppDrawables.ic_bot_icon).apply(RequestOptions.circleCropTransform()).into(botAvatar);


            SQLiteDatabase db=openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE,null);
            // The table name is built by appending botId, so each bot has its own table, and IF
            // NOT EXISTS lets this statement run on every open.
            db.execSQL("CREATE TABLE IF NOT EXISTS SqBotChat"+botId+"(RecvMsgType INT,RecvMsg TEXT);");
            Cursor c;

            // Rows are read ten at a time with LIMIT and OFFSET, and a page shorter than pageSize
            // ends the loop. For example, 23 rows give pages of 10, 10 and 3, and the third page
            // breaks out with offset at 20; exactly 20 rows need a third, empty page to stop.
            int offset = 0;
            int pageSize = 10;
            try{
                while (true) {
                    String limitOffsetQuery = "SELECT * FROM SqBotChat" + botId + " LIMIT " + pageSize + " OFFSET " + offset;
                    c = db.rawQuery(limitOffsetQuery, null);
                    c.moveToFirst();
                    while (!c.isAfterLast()) {
                        // Column 0 is the stored type and column 1 the content, in the same order
                        // sendMessage inserts them.
                        ChatMessage item = new ChatMessage(c.getInt(0), c.getString(1));
                        messages.add(item);
                        c.moveToNext();
                    }
                    c.close();

                    if (c.getCount() < pageSize) {
                        break;
                    }

                    offset += pageSize;
                }
            }catch (RuntimeException e){
                // A runtime failure while paging is logged, and loading stops with whatever rows
                // were already added; the database is still closed below.
                Log.e("TAG", "setData: "+e);
            }
            db.close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityBotTraining);

        // chat area
        sendButton=findViewById(AppIds.sendButton);
        messageInput=findViewById(AppIds.messageInput);
        stickerToggle=findViewById(AppIds.stickerToggle);

        galleryButton=findViewById(AppIds.galleryButton);
        previewImage=findViewById(AppIds.previewImage);
        stickerButton=findViewById(AppIds.stickerButton);
        attachmentLayout=findViewById(AppIds.attachmentLayout);
        cancelButton=findViewById(AppIds.cancelButton);
        botNameText=findViewById(AppIds.botName);
        botAvatar=findViewById(AppIds.botAvatar);

        // open photos
        permissionHelper=new PermissionChecker(this,this);

        // load list and data
            loadHistory();

        // The listeners touch chatRecycler and messageAdapter only when a message is sent, and
        // both are assigned below before any tap can happen.
        setupListeners();

        // load list and data
        chatRecycler=findViewById(AppIds.chatList);
        chatRecycler.setHasFixedSize(false);
        LinearLayoutManager chatLayoutManager=new LinearLayoutManager(getApplicationContext());
        chatRecycler.setLayoutManager(chatLayoutManager);
        messageAdapter=new MessageAdapter();
        chatRecycler.setAdapter(messageAdapter);

        // With more than two messages the list jumps to the last item at once, then repeats the
        // move as a smooth scroll 500 ms later.
        if(messages.size()>2) {
            chatRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
            Handler handler = new Handler();
            Runnable r = new Runnable() {
                public void run() {
                    chatRecycler.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                }
            };
            handler.postDelayed(r, 500);
        }
    }

    private void onImagePicked(ActivityResult result) {
        // Only an OK result with a non-null data URI produces a preview; cancelling leaves the
        // pending state untouched.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                showPreview(uri.toString(),1);
            }
        }
    }

    private void onStickerPicked(ActivityResult result) {
        // Only a result code of 8 is accepted, and the sticker arrives in the EmojiUrl extra,
        // which showPreview treats as a drawable name.
        if (result.getResultCode() == 8 && result.getData() !=null) {
            String url = result.getData().getStringExtra("EmojiUrl");
            showPreview(url,3);
        }
    }


    private void showPreview(String content, int type) {
        pendingType = type;
        pendingContent = content;
        previewImage.setVisibility(View.VISIBLE);
        // Type 1 content is a URI string shown directly; any other type is looked up as a drawable
        // name in this package, and an unknown name resolves to id 0.
        if (type == 1) {
            previewImage.setImageURI(Uri.parse(content));
        } else {
            previewImage.setImageResource(getResources().getIdentifier(content, "drawable", getPackageName()));
        }
        // While a preview is shown the sticker toggle is hidden and the cancel button takes its
        // place, until resetInput swaps them back.
        stickerToggle.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    private void resetInput() {
        stickerToggle.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        messageInput.setVisibility(View.VISIBLE);
        // Clearing the text also fires the TextWatcher, which again sets pendingType to 111.
        // pendingContent keeps its old value, but it is ignored while the type is 111.
        messageInput.setText("");
        pendingType = 111;
    }

    private void setupListeners() {
        messageInput.addTextChangedListener(new TextWatcher() {
            String oldText = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                oldText = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field marks nothing pending; any text becomes the pending content with
                // type 0, replacing a chosen image or sticker.
                if (s.length() == 0) {
                    stickerToggle.setVisibility(View.VISIBLE);
                    messageInput.setHint("Receive Text");
                    pendingType = 111;
                } else {
                    stickerToggle.setVisibility(View.GONE);
                    pendingContent = s.toString();
                    pendingType = 0;
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when requestStoragePermission returns true; otherwise the
                // tap does nothing more here.
                if (permissionHelper.requestStoragePermission()) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    pickImageLauncher.launch(intent);
                }
            }
        });

        stickerButton.setOnClickListener(this::openStickerPicker);

        stickerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle swaps between the attachment panel and the text field; INVISIBLE
                // keeps the field's space in the layout while the panel is open.
                if (attachmentLayout.getVisibility() == View.VISIBLE) {
                    attachmentLayout.setVisibility(View.GONE);
                    messageInput.setVisibility(View.VISIBLE);
                } else {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    messageInput.setVisibility(View.INVISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {resetInput();
            }
        });
    }

    // Copies the picked image into the bot's message folder and returns the saved path
    private String copyImageToBot(String imageUri) {
        String imagePath = FileHelper.getFilePathFromUri(Uri.parse(imageUri), this);
        String SD_PATH=File.separator;
        // The folder is relative and uses the platform separator, so botId 5 gives
        // "Bots/b5/Messages/" on Android; a timestamped name with the prefix img and a .jpg
        // extension is appended to it.
        String botFolder = "Bots" + SD_PATH + "b" + botId + SD_PATH + "Messages" + SD_PATH;
        // The size bound passed is 1200 by 1200, and a null result from resizeAndSave becomes a
        // null return.
        File cachedFile = FileHelper.resizeAndSave(imagePath, botFolder+FileHelper.createTimestampName("img")+".jpg", 1200, 1200,this);
        return (cachedFile != null) ? cachedFile.getPath(): null;
    }

    private void sendMessage() {
        if (pendingType != 111) {
            // If it's an image, copy & resize
            if (pendingType == 1) {
                // pendingContent is switched from the picker URI to the saved file path before the
                // insert, so the table and the list both hold the file path.
                String path = copyImageToBot(pendingContent);
                pendingContent=path;
                // A failed copy adds no entry
                if (path == null) {
                    resetInput();
                    return;
                }
            }
            // The insert and the list append happen in the same order for every message, which
            // keeps list positions aligned with the table row order that deletion depends on.
            try{
                SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db",MODE_PRIVATE,null);
                ContentValues contentValues=new ContentValues();
                contentValues.put("RecvMsgType",pendingType);
                contentValues.put("RecvMsg",pendingContent);
                db.insert("SqBotChat"+botId,null,contentValues);
                db.close();

                ChatMessage chat=new ChatMessage(pendingType,pendingContent);
                messages.add(chat);
                // Notifying only the new last index lets the adapter add one row without rebinding
                // the rest.
                messageAdapter.notifyItemInserted(messages.size()-1);
                chatRecycler.scrollToPosition(messages.size() - 1);
            }catch (SQLException e){
                Log.e("TAG", "sendMsgButton: "+e.getMessage());
            }
            // Runs after both a successful save and a logged SQLException, so the input is cleared
            // in either case; the failed-copy path already reset it before returning.
            resetInput();
        } else {
            Toast.makeText(this,"Write Message",Toast.LENGTH_SHORT).show();
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        @Override
        public int getItemCount() {
            return messages.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from ChatMessage.getViewType; this adapter handles 12, 7 and 4
            // and binds nothing for any other value.
            return messages.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 12:
                    String text = ((ChatMessage) messages.get(position)).getMessage();
                    holder.textView.setText(text);
                    attachMenu(holder.textView, holder);
                    break;
                case 7:
                    String sticker = ((ChatMessage) messages.get(position)).getMessage();
                    // The stored sticker name is resolved to a drawable id in this package, and
                    // the load runs with memory and disk caching off, as the image case does.
                    com.bumptech.glide.Glide.with(AiSqChatBotTranning.this)
                            .load(getResources().getIdentifier(sticker, "drawable", getPackageName()))
                            .apply(imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(holder.imageView);
                    attachMenu(holder.imageView, holder);
                    break;
                case 4:
                    String img = ((ChatMessage) messages.get(position)).getMessage();
                    com.bumptech.glide.Glide.with(AiSqChatBotTranning.this).load(img)
                            .apply(imageOptions.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                            .into(holder.imageView);
                    attachMenu(holder.imageView, holder);
                    break;
            }
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView;
            switch (viewType) {
                case 7:
                    itemView = inflater.inflate(AppLayouts.stickerMessageItem, parent, false);
                    break;
                case 4:
                    itemView = inflater.inflate(AppLayouts.imageMessageItem, parent, false);
                    break;
                // Any type other than 7 or 4, including 12, gets the text layout.
                default:
                    itemView = inflater.inflate(AppLayouts.textMessageItem, parent, false);
            }
            return new MessageViewHolder(itemView, viewType);
        }

        /**
         * The position is read when the row is tapped, so it reflects earlier removals.
         */
        private void attachMenu(View v, final MessageViewHolder holder) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = holder.getLayoutPosition();
                    PopupMenu popup = new PopupMenu(AiSqChatBotTranning.this, view);
                    popup.getMenuInflater().inflate(AppMenus.messageMenu, popup.getMenu());
                    popup.setOnMenuItemClickListener(menuItem -> {
                        // The tapped item is matched by its title against the delete string
                        // resource; any other item just closes the menu.
                        if (Objects.equals(menuItem.getTitle(), getString(ResourceIds.delete))) {
                            try {
                                // The bound check skips a position the list no longer holds, for
                                // example after the list shrank while the menu was open.
                                if (position < messages.size()) {
                                    // For rows of type 4 the stored file is deleted first, while
                                    // the entry is still in the list to be read.
                                    if (MessageAdapter.this.getItemViewType(position) == 4) {
                                        FileHelper.deleteFile(((ChatMessage) messages.get(position)).getMessage());
                                    }
                                    messages.remove(position);
                                    notifyItemRemoved(position);

                                    SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
                                    Cursor c;
                                    String tblDeleteQ = "SqBotChat"+botId;
                                    String[] columns = {"rowid"};
                                    String selection = null;
                                    String[] selectionArgs = null;
                                    String groupBy = null;
                                    String having = null;
                                    String orderBy = null;
                                    // The limit "position,1" skips position rows and returns one,
                                    // so position 3 selects the fourth row in the table's default
                                    // order, the same order loadHistory used to build the list.
                                    String limit = position+",1";
                                    c = db.query(tblDeleteQ, columns, selection, selectionArgs, groupBy, having, orderBy,limit);

                                    // -1 means no row was found at that offset, and then nothing
                                    // is deleted.
                                    Long rowID=-1L;
                                    if(c.moveToNext()){
                                        rowID=c.getLong(c.getColumnIndexOrThrow("rowid"));
                                    }
                                    c.close();
                                    if (rowID!=-1L){
                                        // Deleting by rowid removes exactly one row even when
                                        // several rows share the same type and content.
                                        db.delete(tblDeleteQ, "rowid=?",new String[]{String.valueOf(rowID)});
                                    }
                                    db.close();

                                }
                                return true;
                            }catch (ArrayIndexOutOfBoundsException ignored){
                            }
                        }
                        // Every menu item is reported as handled, whether or not a delete took
                        // place.
                        return true;
                    });
                    popup.show();
                }
            });
        }

        class MessageViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private ImageView imageView;

            public MessageViewHolder(@NonNull View itemView, int type) {
                super(itemView);
                // Only the view for this holder's type is looked up and the other field stays
                // null, which matches onBindViewHolder using textView only for 12 and imageView
                // only for 7 and 4.
                if (type == 12) {
                    textView = itemView.findViewById(AppIds.messageText);

                } else if(type == 4) {
                    imageView = itemView.findViewById(AppIds.messageImage);

                } else if(type == 7) {
                    imageView = itemView.findViewById(AppIds.messageSticker);

                }
            }

        }
    }
    private void openStickerPicker(View v) {
        // AddSticker's result comes back through pickStickerLauncher to onStickerPicked.
        Intent intent=new Intent(this,AddSticker.class);
        pickStickerLauncher.launch(intent);
    }
}
