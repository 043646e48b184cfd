/*
 * Shows the stories of one chat in a two-column grid and lets the user add or delete image and
 * video stories. Each story is kept as a row in a SQLite table and as a file on disk. loadStories
 * reads the rows newest first into the shared stories list, which StoryAdapter displays. An add
 * runs launchPicker, then onPickResult, then saveMedia, which copies the file into the chat's
 * Story directory, and saveStory records the row and puts it at the head of the list. A delete
 * finds its row by list position, so the list order must keep matching the table's
 * rowid-descending order.
 */
package com.dallalix.fakechat;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.ChatKind;
import app.fakecall.FileHelper;
import app.fakecall.ImageStory;
import app.fakecall.PermissionChecker;
import app.fakecall.StoryViewModel;
import app.fakecall.VideoStory;

public class AddEditUserStory extends AppCompatActivity {


    public ImageView addButton;
    public RecyclerView recyclerView;
    /**
     * Selects the table "Story"+tableId and the folder u<tableId>; the value -1 together with
     * userName "MyStory" selects the MyStory table instead.
     */
    public int tableId;
    public String userName;
    /**
     * Shared with StoryAdapter; index 0 is the newest story, mirroring the rowid DESC order that
     * removeStory uses to find rows.
     */
    public final List stories = new ArrayList<>();
    public ChatDatabaseHelper db = new ChatDatabaseHelper(this);
    public RecyclerView.Adapter storyAdapter;
    public StoryViewModel viewModel;
    /**
     * Set only by loadStories; saveMedia builds every copied file's path under it.
     */
    public String storyDir;
    public PermissionChecker permissions;

    /**
     * Registered in a field initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    public ActivityResultLauncher<Intent> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onPickResult
    );

    public final void launchPicker() {
        // Nothing is launched until PermissionChecker reports ready.
        if (!permissions.isReady()) return;
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any type, narrowed to the image and video MIME patterns, so the picker can offer either
        // kind.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        pickerLauncher.launch(intent);
    }

    /**
     * Rebuilds the list from scratch; without intent extras nothing loads and no adapter is
     * attached.
     */
    public final void loadStories() {
        stories.clear();
        if (  getIntent().getExtras() != null) {
            // A missing TableId falls back to 1.
            tableId = getIntent().getIntExtra("TableId", 1);
            userName = getIntent().getStringExtra("UserName");
            // For example, tableId 3 gives "Users/u3/Story".
            storyDir = "Users" + File.separator + "u" + tableId + File.separator + "Story";
            FileHelper.createDirectory(storyDir, this);
            Cursor cursor;

            if (tableId == -1 && Objects.equals(userName, "MyStory")) {
                cursor = db.queryRows("MyStory", new String[]{"*",},null,null,null,null,"rowid DESC", null);
            } else {
                // Ensures the per-chat table exists with the StoryType and StoryUrl columns before
                // it is queried.
                db.createTable("Story" + tableId,"StoryType String,StoryUrl String");
                cursor = db.queryRows("Story" + tableId,new String[]{"*",},null,null,null,null,"rowid DESC", null);
            }
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
            // never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 0 is StoryType read as text: "1" becomes an image and "2" a video, and
                // any other value is skipped.
                if (cursor.getString(0).equals("1")) {
                    ImageStory chatKind = new ImageStory(cursor.getString(1));
                    stories.add(chatKind);
                }else if (cursor.getString(0).equals("2")) {
                    VideoStory chatKind = new VideoStory(cursor.getString(1));
                    stories.add(chatKind);
                }
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            // A fresh adapter is attached on every load.
            storyAdapter = new StoryAdapter();
            recyclerView.setAdapter(storyAdapter);


        }
    }

    public final void onPickResult(ActivityResult result) {
        // A cancelled pick or a result without data stores nothing.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Uri sourceUri = result.getData().getData();
        saveMedia(sourceUri);
    }

    public final void saveMedia(Uri sourceUri) {
        // The copy gets a timestamped name under storyDir, and its extension is taken from the
        // source.
        String outPath = storyDir + File.separator + FileHelper.createTimestampName("story");
        String ext = FileHelper.getFileExtension(sourceUri, this);
        File dst = FileHelper.copyUriToFile(sourceUri, outPath, ext, this);
        // If the copy fails, no row is recorded.
        if (dst == null) return;
        int kind = FileHelper.getMediaType(sourceUri, this);
        // a video also gets a frame saved as its thumbnail
        if (kind == 2) {
            Bitmap bmp = viewModel.loadBitmap(this, Uri.fromFile(dst).toString());
            // If no frame can be read from the video, the story is not recorded.
            if (bmp == null) return;
            // bindStory and removeStory look for the thumbnail at the video's path with the
            // extension swapped to jpg, so it is written under the same outPath base.
            FileHelper.saveBitmapAsJpeg(bmp, outPath, this);
        }
        // The media kind becomes StoryType; only 1 and 2 are shown by loadStories.
        saveStory(kind, dst.getPath());
    }

    /**
     * Inserts the row, updates the list and the grid, and logs any SQLException, leaving the list
     * unchanged.
     */
    public final void saveStory(int type, String url) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("StoryType", type);
            cv.put("StoryUrl", url);
            if (tableId == -1 && userName.equals("MyStory")) {
                db.insertRow("MyStory", cv);
            } else {
                db.insertRow("Story" + tableId, cv);
                // Cleared so the following update sets only Status.
                cv.clear();
                cv.put("Status", "yes");
                // Marks the chat's ChatTables row as having a story.
                db.updateRow("ChatTables", cv, "TableID=?", new String[]{String.valueOf(tableId)});
            }
            if (type == 1) {
                ImageStory chatKind = new ImageStory(url);
                // Inserting at 0 keeps the list aligned with the rowid DESC order.
                stories.add(0, chatKind);
            } else  if (type == 2)  {
                VideoStory chatKind = new VideoStory(url);
                stories.add(0, chatKind);
            }
            storyAdapter.notifyItemInserted(0);
            recyclerView.scrollToPosition(0);
        } catch (SQLException e) {
            Log.e("TAG", "sendMsgButton: " + e.getMessage());
        }
    }

    public final void setupListeners() {
        addButton.setOnClickListener(v -> {
            launchPicker();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and the ViewModel are set up before loadStories, because loadStories attaches
        // its adapter to recyclerView.
        setContentView(AppLayouts.activity_add_edit_user_story);
        permissions = new PermissionChecker(this, this);
        addButton = findViewById(AppIds.add_story_button);
        viewModel = new ViewModelProvider(this).get(StoryViewModel.class);
        recyclerView = findViewById(AppIds.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);

        setupListeners();
        loadStories();
    }

    public class StoryAdapter extends RecyclerView.Adapter {

        /**
         * Removes the item at a layout position, deletes the row at the same position in rowid
         * DESC order, then deletes the media files.
         */
        public final void removeStory(int position, int kind, String url) {
            stories.remove(position);
            notifyItemRemoved(position);
            String tblName;
            // Here tableId -1 alone selects MyStory; loading and saving also check userName.
            if (tableId == -1) {
                tblName = "MyStory";
            } else {
                tblName = "Story" + tableId;
            }
            Cursor cursor = db.queryRows(tblName,
                    new String[]{"rowid",}, null, null, null, null, "rowid DESC", null);
            // If the table has fewer rows than position + 1, no row is deleted, but the list item
            // and the files are still removed.
            if (cursor.moveToPosition(position)) {
                String rowid = cursor.getString(cursor.getColumnIndex("rowid"));
                String[] whereArgs = {rowid};
                db.deleteRows(tblName, "rowid=?", whereArgs);
                // The table can only become empty when the removed story was the last one, which
                // is then at position 0, so only that case is checked.
                if (position == 0) {
                    if (tableId != -1) {
                        cursor.close();
                        cursor = db.queryRows(tblName,
                                new String[]{"rowid",}, null, null, null, null, null, "1");
                        // An empty table resets the chat's Status to "no".
                        if (cursor.getCount() < 1) {
                            ContentValues cv = new ContentValues();
                            cv.put("Status", "no");
                            db.updateRow("ChatTables", cv, "TableID=?", new String[]{String.valueOf(tableId)});
                        }
                    }
                }
            }
            cursor.close();
            db.close();
            String imgPath = FileHelper.getPathFromUri(url);
            // Kind 5 is an image story and kind 6 a video story, matching the view types.
            if (kind == 5) {
                FileHelper.deleteFile(imgPath);
            } else if (kind == 6) {
                // a video story also has its jpg thumbnail to delete
                String thumbPath = FileHelper.replaceExtension(imgPath, "jpg");
                FileHelper.deleteFile(thumbPath);
                FileHelper.deleteFile(imgPath);
            }
        }

        public static class StoryViewHolder extends RecyclerView.ViewHolder {

            /**
             * overlay is the control whose click deletes the story.
             */
            public ImageView image, overlay;

            public StoryViewHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == 5) {
                    image = itemView.findViewById(AppIds.story_image);
                    overlay = itemView.findViewById(AppIds.story_delete);
                }else if (viewType == 6) {
                    image = itemView.findViewById(AppIds.story_image);
                    overlay = itemView.findViewById(AppIds.story_delete);
                }
            }
        }
        /**
         * All view types inflate story_item, and the holder takes its views by the same ids.
         */
        @Override
        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 5) {
                View view = inflater.inflate(AppLayouts.story_item, parent, false);
                return new StoryViewHolder(view, viewType);
            }else if (viewType == 6) {
                View view = inflater.inflate(AppLayouts.story_item, parent, false);
                return new StoryViewHolder(view, viewType);
            }
            else {
                View view = inflater.inflate(AppLayouts.story_item, parent, false);
                return new StoryViewHolder(view, viewType);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStory((StoryViewHolder) holder, position);
        }

        /**
         * Positions with a view type other than 5 or 6 are left unbound.
         */
        public void bindStory(StoryViewHolder holder, int position) {
            if (getItemViewType(position) == 5) {
                ImageStory chatKind = (ImageStory) stories.get(position);
                com.bumptech.glide.Glide.with(AddEditUserStory.this).load(chatKind.url).into(holder.image);
                holder.overlay.setOnClickListener(view -> {
                    // The position is read at click time, so it reflects earlier removals rather
                    // than the position at bind time.
                    removeStory(holder.getLayoutPosition(), 5, chatKind.url);
                });
            }else if (getItemViewType(position) == 6) {
                VideoStory chatKind = (VideoStory) stories.get(position);
                String thumbnail;
                // getPath drops any scheme, so a file URI and a plain path both give a filesystem
                // path; for example "/x/Story/s1.mp4" gives "/x/Story/s1.jpg".
                Uri videoUri = Uri.parse(chatKind.url);
                String videoPath = videoUri.getPath();
                // the thumbnail sits next to the video with a .jpg extension
                thumbnail = videoPath.substring(0,videoPath.lastIndexOf("."))+".jpg";
                com.bumptech.glide.Glide.with(AddEditUserStory.this).load(thumbnail).into(holder.image);
                holder.overlay.setOnClickListener(view -> {
                    removeStory(holder.getLayoutPosition(), 6, chatKind.url);
                });
            }
        }


        @Override
        public int getItemCount() {
            return stories.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from each story object's own kind.
            ChatKind chatKind = (ChatKind) stories.get(position);
            return chatKind.getKind();
        }
    }
}
