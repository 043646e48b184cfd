package com.dallalix.fakechat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.AppMenus;
import app.fakecall.ChatBotDeleter;
import app.fakecall.GroupRow;
import app.fakecall.InterstitialAdManager;
import app.fakecall.ListRow;
import app.fakecall.ResourceIds;
import app.fakecall.SqBot;

public class ChatBotActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    InterstitialAdManager adHelper;
    TextView emptyText;
    /**
     * Raw list holding the rows shown by the adapter; each element is cast to ListRow for its view
     * type, then to GroupRow or SqBot for binding.
     */
    private final List chatBots = new ArrayList<>();
    ImageView addButton;
    private ActivityResultLauncher<Intent> addBotLauncher;

    {
        // Registered in an instance initializer so the launcher exists before the activity starts,
        // as the Activity Result API requires.
        addBotLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onAddBotResult);
    }

    public class BotAdapter extends RecyclerView.Adapter<BotAdapter.BotViewHolder> {

         class BotViewHolder extends RecyclerView.ViewHolder {
            final View itemView;
            TextView aiNameText;
            TextView sqNameText;
            final ImageView menuButton;

            /**
             * Only one of aiNameText or sqNameText is set, chosen by the view type, so binding
             * must use the field that matches the same type.
             */
            BotViewHolder(View itemView, int type) {
                super(itemView);
                this.itemView = itemView;
                if(type == 22) {
                    aiNameText = itemView.findViewById(AppIds.ChatBotItem);
                    menuButton = itemView.findViewById(AppIds.menuOption);
                }else {
                    sqNameText = itemView.findViewById(AppIds.AIBotListItem);
                    menuButton = itemView.findViewById(AppIds.menuOption);
                }
            }
        }

        @Override
        public BotAdapter.BotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 22) {
                View view = inflater.inflate(AppLayouts.item_ai_chat_bot, parent, false);
                return new BotViewHolder(view, viewType);
            } else {
                View view = inflater.inflate(AppLayouts.item_sq_chat_bot, parent, false);
                return new BotViewHolder(view, viewType);
            }
        }

        @Override
        public void onBindViewHolder(BotViewHolder holder, int position) {
            // The casts assume rows reporting view type 22 are GroupRow and all others are SqBot;
            // a mismatch throws ClassCastException here.
            if (getItemViewType(position) == 22) {
                GroupRow AiChatBot = (GroupRow) chatBots.get(position);
                holder.aiNameText.setText(AiChatBot.getLabel());
                // GroupRow's getCount value is used as the bot ID everywhere in this adapter, both
                // for opening and for deleting.
                holder.itemView.setOnClickListener(view -> openAiTraining(AiChatBot, view));

                holder.menuButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                PopupMenu popupMenu = new PopupMenu(ChatBotActivity.this,
                                        holder.menuButton);
                                popupMenu.getMenuInflater().inflate(AppMenus.bot_item_menu, popupMenu.getMenu());

                                popupMenu.setOnMenuItemClickListener(
                                        new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {
                                                return handleMenuItem(holder, AiChatBot, item);
                                            }

                                            private boolean handleMenuItem(
                                                    BotViewHolder holder,
                                                    GroupRow AiChatBot,
                                                    MenuItem item) {
                                                CharSequence itemTitle = item.getTitle();
                                                // Matches the menu item by its localized title; any
                                                // other item does nothing but is still reported as
                                                // handled.
                                                if (Objects.equals(itemTitle, getString(ResourceIds.delete))) {
                                                    // getLayoutPosition is read at click time, so
                                                    // earlier removals are reflected; type code 1 tells
                                                    // ChatBotDeleter this is a GroupRow bot.
                                                    BotAdapter.this.removeBotAt(holder.getLayoutPosition(),
                                                            AiChatBot.getCount(), 1);
                                                }

                                                return true;
                                            }
                                        });

                                popupMenu.show();
                            }
                        });

            } else {
                SqBot AiSqChatBot = (SqBot) chatBots.get(position);
                holder.sqNameText.setText(AiSqChatBot.getBotName());
                holder.itemView.setOnClickListener(view -> openSqTraining(AiSqChatBot,view));

                holder.menuButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                PopupMenu popupMenu = new PopupMenu(ChatBotActivity.this,
                                        holder.menuButton);
                                popupMenu.getMenuInflater().inflate(AppMenus.chat_item_menu, popupMenu.getMenu());
                                // Hides indexes 0 to 2 and 4 to 7 of the shared chat menu, leaving
                                // only index 3 visible; this needs the menu to hold at least eight
                                // items.
                                popupMenu.getMenu().getItem(0).setVisible(false);
                                popupMenu.getMenu().getItem(1).setVisible(false);
                                popupMenu.getMenu().getItem(2).setVisible(false);
                                popupMenu.getMenu().getItem(4).setVisible(false);
                                popupMenu.getMenu().getItem(5).setVisible(false);
                                popupMenu.getMenu().getItem(6).setVisible(false);
                                popupMenu.getMenu().getItem(7).setVisible(false);

                                popupMenu.setOnMenuItemClickListener(
                                        new PopupMenu.OnMenuItemClickListener() {
                                            @Override
                                            public boolean onMenuItemClick(MenuItem item) {
                                                return handleMenuItem(holder, AiSqChatBot, item);
                                            }

                                            private boolean handleMenuItem(
                                                    BotViewHolder holder,
                                                    SqBot AiSqChatBot,
                                                    MenuItem item) {
                                                CharSequence itemTitle = item.getTitle();
                                                if (Objects.equals(itemTitle, getString(ResourceIds.delete))) {
                                                    // Type code 2 tells ChatBotDeleter this is an SqBot.
                                                    BotAdapter.this.removeBotAt(holder.getLayoutPosition(),
                                                            AiSqChatBot.getBotId(), 2);
                                                }

                                                return true;
                                            }
                                        });

                                popupMenu.show();
                            }
                        });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return ((ListRow) chatBots.get(position)).getViewType();
        }

        @Override
        public int getItemCount() {
            return chatBots.size();
        }

        /**
         * Removes the row from the list and the view first and shows the empty text if the list is
         * now empty, then deletes the stored bot. A position at or past the list size does
         * nothing.
         */
        public void removeBotAt(int position,int botId,int type) {
            if (chatBots.size() > position) {
                try {
                    chatBots.remove(position);
                    notifyItemRemoved(position);
                    if (chatBots.isEmpty()) {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    ChatBotDeleter chatBotDeleter = new ChatBotDeleter();
                    chatBotDeleter.delete(botId, type, ChatBotActivity.this);

                } catch (ArrayIndexOutOfBoundsException ignored) {

                }
            }
        }

        /**
         * Started through addBotLauncher, so a training screen that returns result code 1 triggers
         * a reload.
         */
        private void openAiTraining(GroupRow aiChatBot,View v) {
            Intent intent = new Intent(ChatBotActivity.this, AiChatBotTranning.class);
            intent.putExtra("BotID",aiChatBot.getCount());
            intent.putExtra("BotName",aiChatBot.getLabel());
            addBotLauncher.launch(intent);
        }
        private void openSqTraining(SqBot sqChatBot,View v) {
            Intent intent = new Intent(ChatBotActivity.this, AiSqChatBotTranning.class);
            intent.putExtra("BotID",sqChatBot.getBotId());
            intent.putExtra("BotName",sqChatBot.getBotName());
            addBotLauncher.launch(intent);
        }
    }

    /**
     * Clears and refills chatBots, creates the table if it is missing (BotID unique), and reads
     * rows newest BotID first. Column indexes 0 to 3 follow the declared order BotName, BotID,
     * BotPic, botType. Rows whose botType is neither 0 nor 1 are skipped. The empty text is only
     * hidden here; only removeBotAt shows it again.
     */
    private void loadChatBots() {
        chatBots.clear();
        SQLiteDatabase nameDatabase = openOrCreateDatabase(
                "FakeChatDB.db", 0, null);

        String create = "CREATE TABLE IF NOT EXISTS " +
                "ChatBotTables" +
                "(BotName TEXT" +
                ",BotID INT" +
                ",BotPic TEXT" +
                ",botType INT" +
                ",unique" +
                "(BotID)" +
                ");";

        nameDatabase.execSQL(create);

        String query = "Select * from ChatBotTables order by BotID DESC";
        Cursor cursor = nameDatabase.rawQuery(query, null);

        if(cursor.moveToFirst()){
            emptyText.setVisibility(View.GONE);
        }

        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
        // runs.
        while(!cursor.isAfterLast()){
            if(cursor.getInt(3) == 0){
                SqBot item = new SqBot(
                       cursor.getString(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3));
                chatBots.add(item);
            } else if (cursor.getInt(3) == 1) {
                GroupRow item = new GroupRow(
                        cursor.getString(0),
                        cursor.getInt(1),
                        cursor.getString(2),
                        cursor.getInt(3));
                chatBots.add(item);
            }
            cursor.moveToNext();
        }

        cursor.close();
        nameDatabase.close();
        // Each load installs a new adapter instead of notifying the old one, so the list view is
        // rebuilt from scratch.
        adapter = new BotAdapter();
        recyclerView.setAdapter(adapter);

    }
/**
 * Builds the add-bot popup once and only shows it on taps of the add-more button. The transparent
 * background, outside touch and focus together let a tap outside dismiss it.
 */
private void setupAddPopup() {
        ImageView btnMore = findViewById(AppIds.addMore);

        // Layout for popup menu
        View popupView = LayoutInflater.from(this).inflate(AppLayouts.popup_add_chat_bot, findViewById(AppIds.Container), false);
        TextView simpleChatBot = popupView.findViewById(AppIds.BTCSimpleChatBot);
        TextView advanceChatBot = popupView.findViewById(AppIds.BTCChatBotAdvanced);

        PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setElevation(10); // Optional shadow

        // Handle clicks
                simpleChatBot.setOnClickListener(v -> onSimpleBotClick(popupWindow, v));
                advanceChatBot.setOnClickListener(v -> onAdvancedBotClick(popupWindow, v));

        // Show popup anchored to the ImageView
                btnMore.setOnClickListener(v -> showMenuAbove(popupView, btnMore, popupWindow, v));
            }

            /**
             * Sends botType 0, the code loadChatBots reads back as a simple SqBot row.
             */
            private void onSimpleBotClick(PopupWindow popupWindow, View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ChatBotActivity.this, AddChatBot.class);
                intent.putExtra("botType", 0);
                addBotLauncher.launch(intent);
            }

            /**
             * Sends botType 1, the code loadChatBots reads back as a GroupRow.
             */
            private void onAdvancedBotClick(PopupWindow popupWindow, View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(ChatBotActivity.this, AddChatBot.class);
                intent.putExtra("botType", 1);
                addBotLauncher.launch(intent);
            }

            /**
             * Measures the popup unconstrained because it has not been laid out yet, then centers
             * it horizontally over the button with its bottom at the button's top. For example,
             * with the button at x=900, y=1500 and width 100, and a 300 by 400 popup, it shows at
             * (800, 1100).
             */
            static void showMenuAbove(View popupView, ImageView btnMore, PopupWindow popupWindow, View v) {
                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int popupWidth = popupView.getMeasuredWidth();
                int popupHeight = popupView.getMeasuredHeight();

                // Get ImageView location
                int[] location = new int[2];
                btnMore.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];

                // Calculate popup position
                int xOffset = x + (btnMore.getWidth() - popupWidth) / 2;
                int yOffset = y - popupHeight;

                popupWindow.showAtLocation(btnMore, Gravity.NO_GRAVITY, xOffset, yOffset);
            }
            /**
             * Only result code 1 counts; this is not RESULT_OK (-1), so child screens must set 1
             * explicitly for the list to reload.
             */
            private void onAddBotResult(ActivityResult result) {
                if (result.getResultCode() == 1) {
                    loadChatBots();
                    adHelper.showAdIfReady();
                }
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(AppLayouts.activity_chat_bot);

                setupAddPopup();
                // The ad manager must exist before any result arrives, since onAddBotResult uses
                // it.
                adHelper = new InterstitialAdManager(this, this,1);

                emptyText = findViewById(AppIds.BTCNoBotFound);
                addButton = findViewById(AppIds.BTCAddButton);

                // emptyText and recyclerView must be found before loadChatBots, which writes to
                // both.
                recyclerView = findViewById(AppIds.BTCRecyclerView);
                recyclerView.setHasFixedSize(false);

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                recyclerView.setLayoutManager(layoutManager);

                loadChatBots();
                setupAddButton();
            }

    /**
     * ChatBotInfo never sets a result, so returning from it leaves the result code at 0 and does
     * not reload the list.
     */
    private void setupAddButton() {
        addButton.setOnClickListener(v -> {
                    Intent i = new Intent(ChatBotActivity.this,ChatBotInfo.class);
                    addBotLauncher.launch(i);
                }
        );
    }
}
