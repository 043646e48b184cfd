/*
 * Shows stories in a two-column grid: a MarkerItem placed first, the user's own latest story, and
 * the latest story of each chat that has one. loadStories rebuilds the shared items list from
 * ChatDatabaseHelper tables and installs a fresh StoriesAdapter. It runs from onCreate and again
 * from onResume, so stories added in AddStory appear on return. The adapter picks a layout and a
 * binding branch from each item's getKind() value (1, 6 or 5). Tapping a story tile starts
 * PlayStory with that item's table id, name and picture.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.BotKind;
import app.fakecall.ChatDatabaseHelper;
import app.fakecall.ChatKind;
import app.fakecall.FileHelper;
import app.fakecall.MarkerItem;

public class StoriesMain extends AppCompatActivity{
    public RecyclerView stories_List;
    public RecyclerView.Adapter adapter;
    /**
     * Raw list shared with StoriesAdapter. After loadStories it holds the MarkerItem first, then
     * the user's own story if any, then one BotKind per chat in the order the chat query returns
     * them. Every element must be a ChatKind, because getItemViewType casts each one.
     */
    public final List items = new ArrayList<>();
    public ImageView BackBtn,AddStoryBtn;

    /**
     * Picture URI used for the user's own story and for the kind-1 tile. loadStories fills it from
     * MyTables or, when that is empty, from the default profile drawable. It keeps its last value
     * across reloads when MyTables has no row.
     */
    public String myPicture = "";

    private void setClickListeners() {

        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens AddStory without waiting for a result, because onResume reloads the grid when this
        // screen comes back.
        AddStoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StoriesMain.this,AddStory.class);
                startActivity(intent);

            }
        });

    }

    /**
     * Rebuilds the whole list and adapter on each call instead of patching changed rows, so every
     * call from onResume reflects the current database.
     */
    private void loadStories(){
        // Without clearing, each onResume would append another copy of every story.
        items.clear();
        MarkerItem markerItem = new MarkerItem();
        items.add(markerItem);
        ChatDatabaseHelper helper = new ChatDatabaseHelper(this);
        // Only the first MyTables row is read, and its column 1 is taken as the profile picture.
        Cursor userMine = helper.queryRows("MyTables", new String[]{
                        "*"}, null, null,
                null, null, null, null);
        if (userMine.moveToFirst()){
          myPicture = userMine.getString(1);
        }
        if (myPicture.equals("")){
            int ID_U = AppDrawables.default_profile_pic;
            myPicture = Uri.parse("android.resource://"+ getPackageName() +"/" +ID_U).toString();
        }
        userMine.close();
        // Only the newest own story is read (highest rowid). The -1 in the table-id position marks
        // this item as the user's own, which bindItem uses to hide the caption and avatar, and "0"
        // is passed as its story count.
        Cursor myStory = helper.queryRows("MyStory",new String[]{"*"},null,null,null,null,"rowid DESC","1");
        if (myStory.moveToFirst()){
            BotKind item = new BotKind("Your story",myStory.getString(1),
                    -1,myStory.getString(0),myPicture,"0");
            items.add(item);
        }
        myStory.close();
        // Only chats with isGroup 0 and Status "yes" are considered. The selected columns come
        // back as index 0 name, 1 table id and 2 picture.
        Cursor Chats = helper.queryRows("ChatTables",new String[]{"MsgName,TableID,MsgPic"},"(isGroup=? and Status=?)",new String[]{"0","yes"}, null, null, null, null);
        // For an empty result, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        Chats.moveToFirst();
        while (!Chats.isAfterLast()){
            // Each chat's stories live in a table named from its id, so TableID 7 reads "Story7";
            // chats with no such table are skipped.
            if (helper.tableExists("Story" + Chats.getInt(1))){
                // The newest row supplies the tile; a table that exists but is empty adds nothing.
                Cursor userstory = helper.queryRows("Story" + Chats.getInt(1),new String[]{"*"},null,null,null,null,"rowid DESC","1");
                if (userstory.moveToFirst()){
                    // COUNT(StoryType) counts rows whose StoryType is not null. For example, three
                    // stories give "3", which is passed to BotKind as a string.
                    Cursor stories = helper.queryRows("Story" + Chats.getInt(1),new String[]{"COUNT(StoryType)"},null,null,null,null,null,null);
                    if (stories.moveToFirst()){
                        BotKind item = new BotKind(Chats.getString(0),userstory.getString(1),
                                Chats.getInt(1),userstory.getString(0),Chats.getString(2),stories.getString(0));
                        items.add(item);
                    }
                    stories.close();
                }
                userstory.close();
            }
            Chats.moveToNext();
        }
        Chats.close();
        // The helper is closed only after every cursor opened above has been closed.
        helper.close();
        // A new adapter instead of a change notification makes the grid rebind every tile from the
        // rebuilt list.
        adapter = new StoriesAdapter();
        stories_List.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_stories_main);
        BackBtn = findViewById(AppIds.back_btn);
        AddStoryBtn = findViewById(AppIds.add_story_btn);
        setClickListeners();
        stories_List = findViewById(AppIds.stories_list);
        // Two tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        stories_List.setLayoutManager(gridLayoutManager);
        loadStories();
        FileHelper.createDirectory("Story",this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first launch both onCreate and onResume run, so the list is loaded twice.
        loadStories();
    }

    public class StoriesAdapter extends RecyclerView.Adapter {
        @Override
        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflaterS = LayoutInflater.from(parent.getContext());
            // Kind 1 uses the own-story layout, and kinds 6 and 5 share the story layout. Any
            // other kind falls back to the own-story layout with a holder whose views stay null,
            // which bindItem then leaves unbound.
            if (viewType == 1){
                View view = inflaterS.inflate(AppLayouts.item_my_story,parent,false);
                return new StoryViewHolder(view,viewType);
            } else if (viewType == 6) {
                View view = inflaterS.inflate(AppLayouts.item_story,parent,false);
                return new StoryViewHolder(view,viewType);
            } else if (viewType == 5) {
                View view = inflaterS.inflate(AppLayouts.item_story,parent,false);
                return new StoryViewHolder(view,viewType);
            }
            View view = inflaterS.inflate(AppLayouts.item_my_story,parent,false);
            return new StoryViewHolder(view,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StoriesAdapter.this.bindItem((StoryViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // getKind() drives both the layout chosen in onCreateViewHolder and the branch taken
            // in bindItem.
            ChatKind chatKind = (ChatKind) items.get(position);
            return chatKind.getKind();
        }

        public void bindItem(StoryViewHolder holder, int position){
            if (getItemViewType(position) == 1){
                if (!myPicture.equals("")){
                    // Skipping the memory and disk caches makes Glide reload from the source on
                    // every bind, so a picture replaced at the same URI shows its new content.
                    com.bumptech.glide.Glide.with(StoriesMain.this).load(myPicture).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(StoryViewHolder.getMainImage(holder));
                }
                // This tile opens AddStory, just like the toolbar button.
                StoryViewHolder.getMainImage(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoriesMain.this,AddStory.class);
                        startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == 6) {
                BotKind item = (BotKind) items.get(position);

                // Both branches set visibility because holders are recycled. Otherwise a holder
                // that showed the user's own story would keep its caption and avatar hidden when
                // reused for a chat story.
                if (item.priority == -1){
                    StoryViewHolder.getCaption(holder).setVisibility(View.INVISIBLE);
                    StoryViewHolder.getAvatarView(holder).setVisibility(View.INVISIBLE);
                } else {
                    StoryViewHolder.getCaption(holder).setVisibility(View.VISIBLE);
                    StoryViewHolder.getAvatarView(holder).setVisibility(View.VISIBLE);
                }
                //footer = caption,subtitle= userpic,priority = table id,description = mediapath,title = username
                StoryViewHolder.getCaption(holder).setText(item.footer);
                com.bumptech.glide.Glide.with(StoriesMain.this).load(item.subtitle)
                        .apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(StoryViewHolder.getSmallImage(holder));
                // thumbnail path: the media path with a .jpg extension
                Uri path1= Uri.parse(item.description);
                String thumbnailPath= path1.getPath();
                String replacement = thumbnailPath.substring(0,thumbnailPath.lastIndexOf("."));
                thumbnailPath = replacement + ".jpg";
                com.bumptech.glide.Glide.with(StoriesMain.this).load(thumbnailPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(StoryViewHolder.getMainImage(holder));
                StoryViewHolder.getUserNameView(holder).setText(item.title);
                StoryViewHolder.getMainImage(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoriesMain.this,PlayStory.class);
                        // TableId is -1 for the user's own story and the chat's table id
                        // otherwise; PlayStory receives it as an int extra.
                        intent.putExtra("TableId",item.priority);
                        intent.putExtra("UserName",item.title);
                        intent.putExtra("UserPicture",item.subtitle);
                        startActivity(intent);
                    }
                });
            } else if (getItemViewType(position) == 5) {
                BotKind item = (BotKind) items.get(position);
                if (item.priority == -1){
                    StoryViewHolder.getCaption(holder).setVisibility(View.INVISIBLE);
                    StoryViewHolder.getAvatarView(holder).setVisibility(View.INVISIBLE);
                } else {
                    StoryViewHolder.getCaption(holder).setVisibility(View.VISIBLE);
                    StoryViewHolder.getAvatarView(holder).setVisibility(View.VISIBLE);
                }
                //footer = caption,subtitle= userpic,priority = table id,description = mediapath,title = username
                StoryViewHolder.getCaption(holder).setText(item.footer);
                // Unlike kind 6, kind 5 loads the media path itself into the main image rather
                // than a derived .jpg.
                com.bumptech.glide.Glide.with(StoriesMain.this).load(item.description).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(StoryViewHolder.getMainImage(holder));
                StoryViewHolder.getUserNameView(holder).setText(item.title);
                com.bumptech.glide.Glide.with(StoriesMain.this).load(item.subtitle)
                        .apply(RequestOptions.circleCropTransform().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(StoryViewHolder.getSmallImage(holder));
                StoryViewHolder.getMainImage(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoriesMain.this,PlayStory.class);
                        intent.putExtra("TableId",item.priority);
                        intent.putExtra("UserName",item.title);
                        intent.putExtra("UserPicture",item.subtitle);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Which views are looked up depends on viewType. Kind 1 finds only mainImage, so its other
         * fields stay null, and bindItem touches nothing else for it.
         */
        public class StoryViewHolder extends RecyclerView.ViewHolder {

            public ImageView mainImage,smallImage;
            public TextView captionView,userNameView;
            public RoundCornerImageView avatarView;

            public StoryViewHolder(View itemView, int viewType) {
                super(itemView);
                if (viewType == 1){
                    mainImage = itemView.findViewById(AppIds.my_story_img);
                } else if (viewType == 6) {
                    mainImage = itemView.findViewById(AppIds.story_img);
                    smallImage = itemView.findViewById(AppIds.story_user_img);
                    userNameView = itemView.findViewById(AppIds.story_user_name);
                    captionView =itemView.findViewById(AppIds.story_caption);
                    avatarView = itemView.findViewById(AppIds.story_avatar);
                } else if (viewType == 5) {
                    mainImage = itemView.findViewById(AppIds.story_img);
                    smallImage = itemView.findViewById(AppIds.story_user_img);
                    userNameView = itemView.findViewById(AppIds.story_user_name);
                    captionView = itemView.findViewById(AppIds.story_caption);
                    avatarView = itemView.findViewById(AppIds.story_avatar);
                }
            }

            /**
             * These static accessors are used by bindItem. Each returns null when the holder's
             * view type did not look that view up.
             */
            public static ImageView getMainImage(StoryViewHolder holder){
                return holder.mainImage;
            }

            public static ImageView getSmallImage(StoryViewHolder holder){
                return holder.smallImage;
            }

            public static RoundCornerImageView getAvatarView(StoryViewHolder holder){
                return holder.avatarView;
            }

            public static TextView getCaption(StoryViewHolder holder){
                return holder.captionView;
            }

            public static TextView getUserNameView(StoryViewHolder holder){
                return holder.userNameView;
            }

        }

    }
}
