/*
 * Edits one group chat: its name, colour, activity label, group picture and member list, all tied
 * to tableId, which names the member table UTbl<tableId> and the group's ChatTables row. onCreate
 * reads the members into users, which UserListAdapter shows. Tapping a member's picture or edit
 * icon stores that row's position in selectedIndex and starts a launcher; the result handler
 * writes to the database and replaces that list entry. Added members come back through
 * addUserLauncher, whose handler appends the newest table row. SaveBtn, and onBackPressed when
 * something changed, return flags telling the caller which kinds of data changed.
 */
package com.dallalix.fakechat;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fakecall.ChatUser;
import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ResourceIds;
import app.fakecall.FileHelper;

public class GroupChatSetting extends AppCompatActivity
{
    /**
     * Backs the adapter; position i is written back to the row whose Uid is i+1, which
     * updateUserName and updateUserPic depend on.
     */
    public final List<app.fakecall.ChatUser> users = new ArrayList<>();
    public EditText nameInput;
    public RecyclerView.Adapter adapter;
    /**
     * Suffix of the member table UTbl<tableId> and key of the group's ChatTables row; set from the
     * TblID extra in onCreate.
     */
    public int tableId;
    public TextView emptyText;
    public ImageView groupPic, selectedColorView = null;
    /**
     * selectedColor is the resource entry name of the last tapped colour view, c0 until one is
     * tapped; activeStatus is returned as the Activeago extra.
     */
    public String selectedColor = "c0", activeStatus = "Active now";
    /**
     * The three 0/1 flags go back to the caller as nudata, ggpic and usrdata; selectedIndex is the
     * list position of the member whose picture or name is being changed.
     */
    public int usersLoaded = 0, selectedIndex, groupPicChanged = 0, usersChanged = 0;

    /**
     * The launchers are registered as field initializers, so registration happens before the
     * activity starts, as the Activity Result API requires; both add-member screens share this
     * one.
     */
    public ActivityResultLauncher<Intent> addUserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::loadUsersResult);
    public ActivityResultLauncher<Intent> userPicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onUserPicResult);
    public ActivityResultLauncher<Intent> groupPicLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onGroupPicResult);
    public ActivityResultLauncher<Intent> editUserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onEditUserResult);

    /**
     * Returns the system memory state; without an ActivityManager it trims memory and returns a
     * blank MemoryInfo, whose lowMemory flag stays false.
     */
    private android.app.ActivityManager.MemoryInfo getMemoryInfo() {
        android.app.ActivityManager activityManager = (android.app.ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        } else {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
        }
        return memoryInfo;
    }

    /**
     * Result code 1 means a member was added; only the table's last row is read and appended, so
     * each result adds one entry to the end of users.
     */
    private void loadUsersResult(ActivityResult result) {
        if (result.getResultCode() == 1) {
            SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", android.content.Context.MODE_PRIVATE, null);
            Cursor cursor = db.rawQuery("Select * from UTbl" + tableId, null);
            // Starting on the last row, the loop body runs once and the next move leaves the
            // cursor after the end.
            cursor.moveToLast();
            while (!cursor.isAfterLast()) {
                app.fakecall.ChatUser u = new app.fakecall.ChatUser(cursor.getString(1), cursor.getString(2));
                users.add(u);
                cursor.moveToNext();
            }
            cursor.close();
            db.close();
            if (!users.isEmpty()) {
                emptyText.setVisibility(android.view.View.GONE);
            }
            adapter.notifyDataSetChanged();
            usersLoaded = 1;
        }
    }

    private void onUserPicResult(ActivityResult result) {
        if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
            android.net.Uri imageUri = result.getData().getData();
            if (imageUri != null) {
                updateUserPic(imageUri.toString());
            }
        }
    }

    /**
     * Shows the picked image at once, then copies a resized version to Users/g<tableId>/dp.jpg; if
     * resizing returns null, the source path is stored in ChatTables.MsgPic instead.
     */
    private void onGroupPicResult(ActivityResult result) {
        if (result.getResultCode() == android.app.Activity.RESULT_OK && result.getData() != null) {
            android.net.Uri imageUri = result.getData().getData();
            if (imageUri != null) {
                String uriString = imageUri.toString();
                Glide.with(GroupChatSetting.this).load(uriString).apply(RequestOptions.circleCropTransform()).into(groupPic);
                String preFile = File.separator;
                String imgDir = "Users" + preFile + "g" + tableId;
                String picPath = FileHelper.getFilePathFromUri(imageUri, GroupChatSetting.this);
                File file = FileHelper.resizeAndSave(picPath, imgDir + preFile + "dp.jpg", 1100, 1100, GroupChatSetting.this);
                String mPath = file != null ? file.getPath() : picPath;
                SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", android.content.Context.MODE_PRIVATE, null);
                ContentValues cv = new ContentValues();
                cv.put("MsgPic", mPath);
                // Only this group's row changes; for example tableId 4 gives the clause TableID=4.
                db.update("ChatTables", cv, "TableID=" + tableId, null);
                db.close();
                groupPicChanged = 1;
            }
        }
    }

    /**
     * Result code 5 from the name editor carries the new name in the Uname extra.
     */
    private void onEditUserResult(ActivityResult result) {
        if (result.getResultCode() == 5) {
            updateUserName(result.getData().getStringExtra("Uname"));
        }
    }

    /**
     * Passes the table id so the picker adds rows to this group's table; the result lands in
     * loadUsersResult.
     */
    public void AddChatUser(View v) {
        Intent i = new Intent(this, AddGChatUsers.class);
        i.putExtra("TblID", tableId);
        addUserLauncher.launch(i);
    }

    public void AddNewUser(View v) {
        Intent i = new Intent(this, AddNewUser.class);
        i.putExtra("TblID", tableId);
        addUserLauncher.launch(i);
    }

    /**
     * Writes the new name to the row with Uid selectedIndex+1, then swaps in a new ChatUser that
     * keeps the old picture, so list and table agree.
     */
    public final void updateUserName(String ename) {
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", android.content.Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put("Uname", ename);
        db.update("UTbl" + tableId, cv, "Uid=" + (selectedIndex + 1), null);
        db.close();
        app.fakecall.ChatUser user = users.get(selectedIndex);
        app.fakecall.ChatUser chatUser = new app.fakecall.ChatUser(ename, user.getPicUri());
        users.set(selectedIndex, chatUser);
        adapter.notifyDataSetChanged();
        usersChanged = 1;
    }

    /**
     * Copies the picture to Users/g<tableId>/<Uid>dp.jpg, e.g. tableId 4 and selectedIndex 1 give
     * Users/g4/2dp.jpg, and stores that path, or the source path if resizing returns null, in
     * PicUri; the list entry keeps the URI string instead.
     */
    public final void updateUserPic(String uri) {
        String preFile = File.separator;
        String imgDir = "Users" + preFile + "g" + tableId;
        String picPath = FileHelper.getFilePathFromUri(android.net.Uri.parse(uri), GroupChatSetting.this);
        File file = FileHelper.resizeAndSave(picPath, imgDir + preFile + (selectedIndex + 1) + "dp.jpg", 1100, 1100, GroupChatSetting.this);
        String mPath = file != null ? file.getPath() : picPath;
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", android.content.Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put("PicUri", mPath);
        db.update("UTbl" + tableId, cv, "Uid=" + (selectedIndex + 1), null);
        db.close();
        app.fakecall.ChatUser user = users.get(selectedIndex);
        app.fakecall.ChatUser chatUser = new app.fakecall.ChatUser(user.getName(), uri);
        users.set(selectedIndex, chatUser);
        adapter.notifyDataSetChanged();
        usersChanged = 1;
    }

    /**
     * With a non-empty name, returns result code 5 carrying every setting and change flag; an
     * empty name only shows a toast and the screen stays open.
     */
    public void SaveBtn(View v) {
        Intent resIntent = new Intent();
        if (!nameInput.getText().toString().isEmpty()) {
            resIntent.putExtra("Activeago", activeStatus);
            resIntent.putExtra("GetName", nameInput.getText().toString());
            resIntent.putExtra("selectedClr", selectedColor);
            resIntent.putExtra("nudata", usersLoaded);
            resIntent.putExtra("ggpic", groupPicChanged);
            resIntent.putExtra("usrdata", usersChanged);
            setResult(5, resIntent);
            finish();
        } else {
            Toast.makeText(this, "Please enter a name.", Toast.LENGTH_SHORT).show();
        }
    }

    public void changeGroupPic(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        groupPicLauncher.launch(intent);
    }

    /**
     * Only two radio ids are handled: the 24-hour one sets Active now and the one-week one a
     * string resource; events where the button ends up unchecked change nothing.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();
        if (view.getId() == AppIds.rb_24hago) {
            if (checked) {
                activeStatus = "Active now";
            }
        } else if (view.getId() == AppIds.rb_1week) {
            if (checked) {
                activeStatus = getString(ResourceIds.one_w_ago);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.change_chat_setting);
        nameInput = findViewById(AppIds.nick_name);
        groupPic = findViewById(AppIds.img_pic);
        emptyText = findViewById(AppIds.text_empty);
        Intent intent = getIntent();
        // Without any extras tableId keeps 0 and the name and picture stay blank; with extras but
        // no TblID it becomes 1.
        if (intent.getExtras() != null) {
            String enterName = intent.getStringExtra("EnterName");
            tableId = intent.getIntExtra("TblID", 1);
            String gPic = intent.getStringExtra("gPic");
            nameInput.setText(enterName);
            // Caching is off, so a picture rewritten at the same path shows its current content.
            Glide.with(GroupChatSetting.this).load(gPic).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(groupPic);
        }
        if (getMemoryInfo().lowMemory) {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        }
        RecyclerView recyclerView = findViewById(AppIds.rv_groupmember);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(this));
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", android.content.Context.MODE_PRIVATE, null);
        // Reads every member in table order; column 1 is the name and column 2 the picture path,
        // the same columns loadUsersResult reads.
        Cursor cursor = db.rawQuery("Select * from UTbl" + tableId, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            app.fakecall.ChatUser u = new app.fakecall.ChatUser(cursor.getString(1), cursor.getString(2));
            users.add(u);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        // The empty hint is only shown here; loadUsersResult hides it once a member exists.
        if (users.isEmpty()) {
            emptyText.setVisibility(android.view.View.VISIBLE);
        }
        adapter = new UserListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLowMemory() {
        onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        super.onLowMemory();
    }

    /**
     * Marks the tapped swatch with the check drawable and clears the previous one; tapping the
     * same swatch again keeps its mark.
     */
    public void colorSelector(View view) {
        ((ImageView) view).setImageResource(AppDrawables.rightcolorshape);
        if (selectedColorView != null && selectedColorView != view) {
            selectedColorView.setImageDrawable(null);
        }
        selectedColorView = (ImageView) view;
        selectedColor = getResources().getResourceEntryName(view.getId());
    }

    /**
     * When any flag is set, returns result code 55 with the three flags and finishes; otherwise
     * only the default back handling runs.
     */
    public void onBackPressed() {
        if (usersLoaded == 1 || groupPicChanged == 1 || usersChanged == 1) {
            Intent intent = new Intent();
            intent.putExtra("nudata", usersLoaded);
            intent.putExtra("ggpic", groupPicChanged);
            intent.putExtra("usrdata", usersChanged);
            setResult(55, intent);
            finish();
        }
        super.onBackPressed();
    }

    /**
     * As an inner class it reads users, writes selectedIndex and launches the activity's pickers
     * for each row of the gchatuserlist layout.
     */
    public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

        public static class UserViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final ImageView picView;
            public final ImageView editView;

            public UserViewHolder(android.view.View itemView) {
                super(itemView);
                nameView = itemView.findViewById(AppIds.nameT);
                picView = itemView.findViewById(AppIds.user_pic);
                editView = itemView.findViewById(AppIds.edituser);
            }
        }

        public UserListAdapter() {}

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            android.view.View adapterLayout = LayoutInflater.from(parent.getContext())
                    .inflate(AppLayouts.gchatuserlist, parent, false);
            return new UserViewHolder(adapterLayout);
        }

        /**
         * Records the row's position before picking, so onUserPicResult updates that member.
         */
        public final void onUserPicClick(UserViewHolder holder, android.view.View v) {
            selectedIndex = holder.getLayoutPosition();
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            userPicLauncher.launch(intent);
        }

        /**
         * Records the row's position and sends the current name to the editor, so onEditUserResult
         * renames that member.
         */
        public final void onUserEditClick(final UserViewHolder holder, final app.fakecall.ChatUser user, android.view.View v) {
            selectedIndex = holder.getLayoutPosition();
            Intent gintent = new Intent(GroupChatSetting.this, EditUname.class);
            gintent.putExtra("EnterName", user.getName());
            editUserLauncher.launch(gintent);
        }

        /**
         * Sets name and picture and installs both click listeners; with caching off, a picture
         * overwritten at the same file path is read again.
         */
        public void bindUser(final UserViewHolder holder, int position) {
            final app.fakecall.ChatUser u = users.get(position);
            holder.nameView.setText(u.getName());
            Glide.with(GroupChatSetting.this).load(u.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.picView);

            holder.picView.setOnClickListener(v -> onUserPicClick(holder, v));
            holder.editView.setOnClickListener(v -> onUserEditClick(holder, u, v));
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            bindUser(holder, position);
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }
}
