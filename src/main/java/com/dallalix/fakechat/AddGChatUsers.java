/*
 * Lets the user pick an existing one-to-one chat and add that person to group table UTbl<tableId>.
 * loadUsers fills users with the non-group rows of ChatTables, and GroupUserAdapter lists them
 * with circular pictures. A tap runs addUserToTable, which works out the next Uid, stores a
 * resized copy of the picture under Users/g<tableId>, inserts the member, and finishes with result
 * 1.
 */
package com.dallalix.fakechat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.WindowCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.FileHelper;
import app.fakecall.GroupRow;

public class AddGChatUsers extends AppCompatActivity {

    /**
     * Each GroupRow holds the chat name as its label and the picture path as its subtitle.
     */
    public final List users = new ArrayList<>();
    /**
     * Stays 0 when the intent has no extras.
     */
    public int tableId = 0;


    public final ChatDatabaseHelper db = new ChatDatabaseHelper(this);

    /**
     * The columns are read by index: 0 is MsgName, 1 is MsgPic and 2 is isGroup.
     */
    public final void loadUsers() {
        users.clear();
        String[] columns = {"MsgName", "MsgPic", "isGroup"};
        Cursor cursor = db.queryRows(
                "ChatTables", columns, null, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Only chats whose isGroup is 0 are offered, so groups can't be added to groups.
            if (cursor.getInt(2) == 0) {
                GroupRow row = new GroupRow(cursor.getString(0), 0, cursor.getString(1), 0);
                users.add(row);
            }
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drawing goes edge to edge, so applyWindowInsets pads the root view instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(AppLayouts.activity_add_g_chat_users);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(AppIds.root_layout), (view, insets) -> applyWindowInsets(view, insets));
        if (  getIntent().getExtras() != null) {
            tableId = getIntent().getIntExtra("TblID", 0);
        }
        // The list is filled before the adapter is attached, so the first layout shows every row.
        loadUsers();
        RecyclerView recyclerView = findViewById(AppIds.users_list);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(new GroupUserAdapter());
    }

    // pads the root view by the system bar insets
    public static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        androidx.core.graphics.Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    public class GroupUserAdapter extends RecyclerView.Adapter<AddGChatUsers.GroupUserAdapter.UserViewHolder> {

        /**
         * Adds the tapped chat as a member of the group and ends the activity.
         */
        public final void addUserToTable(GroupRow row, View v) {
            String name = row.getLabel();
            ChatDatabaseHelper db = new ChatDatabaseHelper(AddGChatUsers.this);
            Cursor cursor = db.queryRows(
                    "UTbl" + tableId,
                    new String[]{"Uid"},
                    null, null, null, null, "Uid DESC", "1");
            cursor.moveToLast();
            // The query returns at most the highest Uid, so the next id is that value plus 1, or 1
            // for an empty table; for example, a highest Uid of 4 gives 5.
            int uid = (cursor.getCount() > 0) ? (cursor.getInt(0) + 1) : 1;
            cursor.close();
            db.close();
            // The insert goes through a separate handle opened on FakeChatDB.db.
            SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            String saveDir = "Users" + File.separator + "g" + tableId;
            String pickedImagePath = row.getSubtitle();
            // uid only names the picture file; for example, group 7 with uid 5 gives
            // Users/g7/5dp.jpg.
            String dstPath = saveDir + File.separator + uid + "dp.jpg";
            File resized = FileHelper.resizeAndSave(pickedImagePath,dstPath,1100,1100,AddGChatUsers.this);
            // If resizing returns null, the original picture path is stored.
            String uri = (resized!=null) ? resized.getPath() : pickedImagePath;
            try {
                ContentValues contentValues1 = new ContentValues();
                contentValues1.put("Uname", name);
                contentValues1.put("PicUri", uri);
                sqLiteDatabase.insert("UTbl" + tableId, null, contentValues1);
            } catch (SQLException e) {
                // A failed insert is only logged, and the activity still reports result 1 and
                // finishes.
                Log.i("FakeCall", "Error playing audio", e);
            }
            sqLiteDatabase.close();
            setResult(1);
            finish();
        }

        public static class UserViewHolder extends RecyclerView.ViewHolder {

            public final ConstraintLayout rootLayout;
            public final TextView nameText;
            public final ImageView picView;

            public UserViewHolder(View itemView, int viewType) {
                super(itemView);
                nameText = itemView.findViewById(AppIds.user_name);
                picView = itemView.findViewById(AppIds.user_pic);
                rootLayout = itemView.findViewById(AppIds.root_layout);
            }

        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(AppLayouts.user_item, parent, false);
            return new GroupUserAdapter.UserViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            bindUser(holder, position);
        }

        public void bindUser(UserViewHolder holder, int position) {

            GroupRow row = (GroupRow) users.get(position);
            holder.nameText.setText(row.getLabel());
            // Pictures are cropped to 300 by 300 circles with disk and memory caching off, so each
            // bind decodes the file again.
            com.bumptech.glide.Glide.with(AddGChatUsers.this)
                    .load(row.getSubtitle())
                    .override(300, 300)
                    .apply(RequestOptions.circleCropTransform()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true))
                    .into(holder.picView);

            holder.rootLayout.setOnClickListener(view -> addUserToTable(row, view));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

    }

}
