/*
 * Shows the bots stored in the local SQLite database as a list and returns the one the user taps
 * to the calling activity. onCreate sets up the RecyclerView, and then loadBots reads every
 * ChatBotTables row into the shared bots list and attaches a fresh BotAdapter. Type 0 rows are
 * wrapped as SqBot and type 1 rows as GroupRow. The adapter picks a layout for each row from its
 * view type, and a tap finishes the activity with result code 5 and a "BotID" string extra.
 */
package com.dallalix.fakechat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.GroupRow;
import app.fakecall.ListRow;
import app.fakecall.SqBot;

public class ChatBotSelection extends AppCompatActivity{
    public RecyclerView recyclerView;
    public RecyclerView.Adapter adapter;
    /**
     * Mixed list of SqBot and GroupRow objects, highest BotID first; the adapter casts each
     * element to ListRow, so anything added here must be one.
     */
    public final List bots=new ArrayList<>();

    /**
     * Clears bots first so repeated calls never duplicate rows, then installs a new adapter
     * instead of notifying the old one.
     */
    private void loadBots() {
        bots.clear();

        SQLiteDatabase db=openOrCreateDatabase("FakeChatDB.db", Context.MODE_PRIVATE, null);
        // Creating the table when it is missing lets the query below run on a fresh database,
        // where it returns no rows and the list stays empty; UNIQUE keeps BotID values distinct.
        db.execSQL("CREATE TABLE IF NOT EXISTS ChatBotTables(BotName TEXT,BotID INT,BotPic TEXT,botType INT,unique(BotID));");
        // The column indexes read below follow the CREATE order: 0 is BotName, 1 is BotID, 2 is
        // BotPic and 3 is botType.
        Cursor bCursor = db.rawQuery("Select * from ChatBotTables order by BotID DESC", null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        bCursor.moveToFirst();

        // botType 0 is a text bot, botType 1 a group bot
        while (!bCursor.isAfterLast()){
            // Rows whose botType is neither 0 nor 1 are skipped and never shown.
            if(bCursor.getInt(3)==0){
                SqBot textRow=new SqBot(bCursor.getString(0),bCursor.getInt(1),bCursor.getString(2),bCursor.getInt(3));
                bots.add(textRow);
            }else if(bCursor.getInt(3)==1){
                GroupRow groupRow=new GroupRow(bCursor.getString(0),bCursor.getInt(1),bCursor.getString(2),bCursor.getInt(3));
                bots.add(groupRow);
            }
            bCursor.moveToNext();
        }
        bCursor.close();
        db.close();

        adapter=new BotAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(AppLayouts.chatBotSelection);
        recyclerView= findViewById(AppIds.botRecycler);
        recyclerView.setHasFixedSize(false);
        LinearLayoutManager llm= new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        // Must run after the RecyclerView is looked up, because loadBots sets its adapter.
        loadBots();
    }

    public class BotAdapter extends RecyclerView.Adapter {

        /**
         * Only one of the two TextViews is looked up, depending on the view type; the other stays
         * null, so bindItem must use the one that matches the row's type.
         */
        public class BotViewHolder extends RecyclerView.ViewHolder {
            public TextView primaryText;
            public TextView secondaryText;
            public View rootView;

            public BotViewHolder(View view, int viewType) {
                super(view);
                rootView=view;
                // view type 22 is the group bot row
                if (viewType == 22) {
                    primaryText = view.findViewById(AppIds.groupBotName);
                } else {
                    secondaryText = view.findViewById(AppIds.textBotName);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every element must implement ListRow, or this cast throws ClassCastException.
            ListRow l = (ListRow) bots.get(position);
            return l.getViewType();
        }

        @Override
        public BotViewHolder onCreateViewHolder(ViewGroup p, int v) {
            LayoutInflater l = LayoutInflater.from(p.getContext());
            BotViewHolder h;
            // Any view type other than 22 falls back to the text bot layout.
            if (v == 22) {
                View view = l.inflate(AppLayouts.groupBotItem, p, false);
                h = new BotViewHolder(view, v);
            } else {
                View view = l.inflate(AppLayouts.textBotItem, p, false);
                h = new BotViewHolder(view, v);
            }
            return h;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BotViewHolder) holder,position);
        }

        public void bindItem(BotViewHolder h, int position){
            // Mirrors onCreateViewHolder: type 22 rows are cast to GroupRow and fill primaryText,
            // and all other rows are cast to SqBot and fill secondaryText.
            if (getItemViewType(position) == 22) {
                GroupRow g = (GroupRow) bots.get(position);
                h.primaryText.setText(g.getLabel());
                h.rootView.setOnClickListener(v -> selectAiBot(g, v));
            } else {
                SqBot t = (SqBot) bots.get(position);
                h.secondaryText.setText(t.getBotName());
                h.rootView.setOnClickListener(v -> selectTextBot(t, v));
            }
        }
        /**
         * Both selection handlers end the activity with result code 5, and the caller reads the id
         * as a decimal string; for example, id 7 arrives as "7".
         */
        private void selectTextBot(SqBot t, View v) {
            Intent intent=new Intent();
            intent.putExtra("BotID",Integer.toString(t.getBotId()));
            setResult(5,intent);
            finish();
        }

        private void selectAiBot(GroupRow g, View v)
        {
            Intent intent=new Intent();
            // For a group row the value sent is its getCount(), converted the same way.
            intent.putExtra("BotID",Integer.toString(g.getCount()));
            setResult(5,intent);
            finish();
        }

        @Override
        public int getItemCount() {
            return bots.size();
        }
    }
}
