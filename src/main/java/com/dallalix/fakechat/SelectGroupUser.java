package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ChatUser;

/**
 * Activity for selecting a user from a list of users.
 */
public class SelectGroupUser extends AppCompatActivity {

    public List<ChatUser> users = new ArrayList<>();
    public int tableId;
    public TextView noData;

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState A Bundle object containing the activity's previous state, if any.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.selectGroupUser);
        noData = findViewById(AppIds.noDataText);
        // Without extras tableId stays 0, so the query reads table UTbl0.
        if (getIntent().getExtras() != null) {
            tableId = getIntent().getIntExtra("TblID", 0);
        }

        // Set up the RecyclerView for the user list

        RecyclerView usersList = findViewById(AppIds.usersList);
        usersList.setHasFixedSize(false);
        usersList.setLayoutManager(new LinearLayoutManager(this));

        // Shared app database; the per-group user table is named UTbl followed by the group id.
        SQLiteDatabase sq = this.openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);

        Cursor cursor;
        // The table name cannot be a bound parameter, so the id is concatenated; it is an int,
        // which limits what can reach the query.
        String Qry = "Select * from " + "UTbl" + tableId;
        cursor = sq.rawQuery(Qry, null);
        // On an empty table the cursor is already after the last row, so the loop does not run and
        // the empty message is shown.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Column 1 is used as the name and column 2 as the image, matching the ChatUser
            // constructor order.
            ChatUser chatUser = new ChatUser(cursor.getString(1), cursor.getString(2));
            users.add(chatUser);
            cursor.moveToNext();
        }
        cursor.close();
        sq.close();
        if (users.size() < 1) {
            noData.setVisibility(View.VISIBLE);
        }
        // Create the adapter for RecyclerView
        UserAdapter adapter = new UserAdapter();
        usersList.setAdapter(adapter);
    }

    /**
     * The adapter for RecyclerView displaying a list of users.
     */
    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        /**
         * Creates a new ViewHolder.
         *
         * @param parent   The ViewGroup into which the new View will be added.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder instance.
         */
        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppLayouts.userItem, parent, false);
            return new UserViewHolder(view);
        }

        /**
         * Binds data to a ViewHolder.
         *
         * @param holder  The ViewHolder to bind data to.
         * @param position The position of the data item.
         */
        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            ChatUser user = users.get(position);
            holder.nameText.setText(user.getName());

            Glide.with(SelectGroupUser.this).load(user.getPicUri()).apply(RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.NONE).
                    skipMemoryCache(true)).into(holder.avatarImage);

            // Set the click listener for the item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The adapter position is returned, which equals the row order of the query,
                    // not a stored user id.
                    intent.putExtra("Uid", holder.getLayoutPosition()); // Send the position of the item as "Uid"
                    // Result code 10 is what the caller checks, rather than RESULT_OK.
                    setResult(10, intent);
                    finish();
                }
            });
        }

        /**
         * Gets the number of items in the data set.
         *
         * @return The number of items in the data set.
         */
        @Override
        public int getItemCount() {
            return users.size();
        }

        /**
         * A ViewHolder for the user item.
         */
        public class UserViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView avatarImage;
            public View itemView;

            /**
             * Constructor for UserViewHolder.
             *
             * @param itemView The view of the item.
             */
            public UserViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                nameText = itemView.findViewById(AppIds.userName);
                avatarImage = itemView.findViewById(AppIds.userImage);
            }
        }
    }
}
