/*
 * Shows a two-column grid of story entries: one leading entry for the user's own story, followed
 * by one entry per chat whose isGroup column is 0. onCreate sets up the grid and calls
 * loadStories. loadStories reads the profile picture and the chat rows through ChatDatabaseHelper
 * into storyItems, then attaches a fresh StoryAdapter. The adapter chooses its binding from each
 * item's getKind value and handles kinds 2 and 3. Tapping an entry's image opens AddEditUserStory
 * with a table id and a user name.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.UserStoryItem;
import app.fakecall.GroupKind;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.ChatKind;

public class AddStory extends AppCompatActivity{
    /**
     * Backing list for the adapter; index 0 always holds the GroupKind entry added by loadStories,
     * and chat entries follow in query order.
     */
    private final List<ChatKind> storyItems = new ArrayList<>();
    private RecyclerView storyRecycler;
    /**
     * Created with the activity as context when the activity object is constructed; loadStories
     * closes it once both queries are read.
     */
    private ChatDatabaseHelper dbHelper=new ChatDatabaseHelper(this);
    /**
     * Stays empty when MyTables has no rows, and binding then skips the image load for the
     * own-story entry.
     */
    String profilePic="";

    private void loadStories() {
        // Clearing first means a repeat call rebuilds the list instead of appending duplicates.
        storyItems.clear();

        Cursor c = dbHelper.queryRows("MyTables", new String[]{"*"},null,null,null, null,null,null);
        // Only the second column (index 1) of the first row is read; any further rows are ignored.
        if (c.moveToFirst()) {
            profilePic = c.getString(1);
        }
        c.close();

        // Added before the chat rows so the own-story entry sits at position 0, the first cell of
        // the grid.
        GroupKind createGroup = new GroupKind();
        storyItems.add(createGroup);

        // The projection is one comma-separated string, so the cursor's columns come back as 0
        // MsgName, 1 TableID, 2 MsgPic; only rows whose isGroup equals "0" are returned.
        c = dbHelper.queryRows("ChatTables", new String[]{"MsgName,TableID,MsgPic"},"isGroup=?", new String[]{"0"},null,null,null,null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The arguments reorder the columns: name from index 0, picture from index 2, table id
            // from index 1.
            UserStoryItem item=new UserStoryItem(c.getString(0),c.getString(2),c.getInt(1));
            storyItems.add(item);
            c.moveToNext();
        }
        c.close();

        dbHelper.close();
        // The adapter is attached only after the list is complete, so no change notifications are
        // needed.
        StoryAdapter adapter = new StoryAdapter();
        storyRecycler.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activityAddStory);
        storyRecycler=findViewById(AppIds.storyList);
        // A span count of 2 lays the entries out two per row.
        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        storyRecycler.setLayoutManager(layoutManager);
        loadStories();
    }

    class StoryAdapter extends RecyclerView.Adapter<StoryAdapter.StoryViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The item's getKind value becomes the view type, and onCreateViewHolder, the holder
            // constructor and onBindViewHolder all branch on it.
            return storyItems.get(position).getKind();
        }


        @NonNull
        @Override
        public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView;

                // Every branch inflates the same storyItem layout; viewType is still passed on so
                // the holder knows which views to look up.
                if (viewType == 2) {
                    itemView = inflater.inflate(AppLayouts.storyItem, parent, false);
                } else if (viewType == 3) {
                    itemView = inflater.inflate(AppLayouts.storyItem, parent, false);
                } else {
                    itemView = inflater.inflate(AppLayouts.storyItem, parent, false);
                }
                return new StoryViewHolder(itemView,viewType);
        }

        @Override
        public int getItemCount() {
            return storyItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull StoryViewHolder holder, int position) {
            int type = getItemViewType(position);

            // Kind 2 is the own-story cell and kind 3 a chat cell; any other kind is left unbound.
            if (type == 2) {
                if (!profilePic.equals("")) {
                    // Memory and disk caching are both switched off, so the picture is fetched
                    // from its source again on every bind.
                    com.bumptech.glide.Glide.with(AddStory.this).load(profilePic)
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(holder.imageView);
                }
                holder.titleView.setText("Add Your Story");
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(AddStory.this,AddEditUserStory.class);
                        // A TableId of -1 together with the fixed name "MyStory" is what this
                        // screen sends for the user's own story, instead of a chat's table id.
                        intent.putExtra("TableId",-1);
                        intent.putExtra("UserName","MyStory");
                        startActivity(intent);
                    }
                });
            }  else if (type == 3) {
                // The item is captured by the click listener below, so a tap sends that row's
                // tableId and name.
                UserStoryItem item=(UserStoryItem) storyItems.get(position);
                holder.titleView.setText(item.name);

                com.bumptech.glide.Glide.with(AddStory.this).load(item.picture)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(AddStory.this,AddEditUserStory.class);
                        intent.putExtra("TableId",item.tableId);
                        intent.putExtra("UserName",item.name);
                        startActivity(intent);
                    }
                });
            }
        }

        class StoryViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView titleView;

            public StoryViewHolder(@NonNull View itemView, int type) {
                super(itemView);
                // The fields are set only for kinds 2 and 3; for any other view type both stay
                // null.
                if (type == 2) {
                    imageView = itemView.findViewById(AppIds.storyImage);
                    titleView = itemView.findViewById(AppIds.storyName);
                } else if (type == 3) {
                    imageView = itemView.findViewById(AppIds.storyImage);
                    titleView = itemView.findViewById(AppIds.storyName);
                }
            }
        }
    }
}
