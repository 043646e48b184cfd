/*
 * Shows the one-to-one chats stored in a local SQLite table as a list, each row with a switch that
 * turns that contact's status on or off. On create, the activity fills a shared list with the
 * table's rows, newest LastMsgDate first, and attaches an adapter that reads that same list by
 * position. Flipping a switch updates the in-memory contact, the row's background view and the
 * matching database row keyed by TableID, so the list and the table agree without a reload.
 */
package com.dallalix.fakechat;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SetStatus extends AppCompatActivity {
    /**
     * Raw list of ChatContact objects, in query order; the adapter indexes it by position and
     * casts each item back.
     */
    private List chatList = new ArrayList();

    /**
     * Static accessor through which the inner adapter reaches the list.
     */
    static List getChats(SetStatus setStatus) {
        return setStatus.chatList;
    }

    private void loadChats() {
        this.chatList.clear();
        SQLiteDatabase db = openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
        // Creating the table if absent lets the query below run on a first launch; it then returns
        // no rows and the list stays empty.
        db.execSQL("CREATE TABLE IF NOT EXISTS ChatTables(MsgName TEXT,TableID INT,MsgPic TEXT,ActiveAgo TEXT,isGroup INT,ChatColor TEXT,LastMsgDate TEXT,Status TEXT,unique(TableID));");
        Cursor cursor = db.rawQuery("Select * from ChatTables where isGroup=0 order by LastMsgDate DESC", null);
        // On an empty cursor the cursor is already after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Indexes follow the CREATE TABLE column order under Select *: 0 MsgName, 2 MsgPic, 3
            // ActiveAgo, 7 Status, 1 TableID.
            this.chatList.add(new ChatContact(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(7), cursor.getInt(1)));
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        RecyclerView recyclerView = findViewById(R.id.RecyclerViewID);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter is attached only after the list is filled, so its first count already covers
        // every row.
        recyclerView.setAdapter(new StatusAdapter());
    }

    /**
     * Takes a View so it fits a click handler's signature; it only runs the default back
     * behaviour.
     */
    public void backk(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_status);
        loadChats();
    }

    private class StatusAdapter extends RecyclerView.Adapter {

        /**
         * Writes only "yes" or "no"; the list item and the view change first, then the database
         * row.
         */
        private void onStatusToggled(StatusHolder holder, ChatContact chatContact, CompoundButton compoundButton, boolean checked) {
            SQLiteDatabase db = SetStatus.this.openOrCreateDatabase("FakeChatDB.db", MODE_PRIVATE, null);
            ContentValues contentValues = new ContentValues();
            if (checked) {
                contentValues.put("Status", "yes");
                chatContact.setStatus("yes");
                StatusHolder.getStatusBgView(holder).setVisibility(View.VISIBLE);
            } else {
                contentValues.put("Status", "no");
                chatContact.setStatus("no");
                StatusHolder.getStatusBgView(holder).setVisibility(View.INVISIBLE);
            }
            // TableID is unique, so this matches at most one row; for TableID 5 the clause reads
            // TableID='5'.
            db.update("ChatTables", contentValues, "TableID='" + chatContact.getTableId() + "'", null);
            db.close();
        }

        public void bindItem(StatusHolder holder, int i) {
            ChatContact chatContact = (ChatContact) SetStatus.getChats(SetStatus.this).get(i);
            StatusHolder.getNameView(holder).setText(chatContact.getName());
            com.bumptech.glide.Glide.with(SetStatus.this.getApplicationContext()).load(chatContact.getPic()).error(com.bumptech.glide.Glide.with(SetStatus.this.getApplicationContext()).load(R.drawable.blank).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(StatusHolder.getPicView(holder));
            // Only the exact text "Active now" shows the online icon; any other value hides it
            // with GONE, so it takes no space.
            if (chatContact.getActiveAgo().equals("Active now")) {
                StatusHolder.getOnlineView(holder).setVisibility(View.VISIBLE);
            } else {
                StatusHolder.getOnlineView(holder).setVisibility(View.GONE);
            }
            // Any status other than "no", not just "yes", counts as on and shows the background.
            if (chatContact.getStatus().equals("no")) {
                StatusHolder.getStatusBgView(holder).setVisibility(View.INVISIBLE);
            } else {
                StatusHolder.getStatusBgView(holder).setVisibility(View.VISIBLE);
            }
            // A recycled holder still carries the listener of its previous item
            StatusHolder.getStatusSwitch(holder).setOnCheckedChangeListener(null);
            // Set while no listener is attached, so binding a row does not call onStatusToggled
            // and rewrite the database.
            StatusHolder.getStatusSwitch(holder).setChecked(!chatContact.getStatus().equals("no"));
            // The lambda captures this holder and contact, so a later flip updates the item bound
            // here.
            StatusHolder.getStatusSwitch(holder).setOnCheckedChangeListener((compoundButton, checked) -> onStatusToggled(holder, chatContact, compoundButton, checked));
        }

        @Override
        public int getItemCount() {
            return SetStatus.getChats(SetStatus.this).size();
        }

        @Override
        public StatusHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false because RecyclerView adds the row view itself.
            return new StatusHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.status_activate_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((StatusHolder) viewHolder, i);
        }

        /**
         * Looks up each row's views once at inflation so binding does no findViewById calls.
         */
        class StatusHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private ImageView onlineIcon;
            private ImageView picView;
            private ImageView statusBgView;
            private Switch statusSwitch;

            static TextView getNameView(StatusHolder holder) {
                return holder.nameText;
            }

            static ImageView getPicView(StatusHolder holder) {
                return holder.picView;
            }

            static ImageView getOnlineView(StatusHolder holder) {
                return holder.onlineIcon;
            }

            static Switch getStatusSwitch(StatusHolder holder) {
                return holder.statusSwitch;
            }

            static ImageView getStatusBgView(StatusHolder holder) {
                return holder.statusBgView;
            }

            StatusHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.MsgName);
                this.onlineIcon = view.findViewById(R.id.onlineImg);
                this.picView = view.findViewById(R.id.SendPicImg);
                this.statusBgView = view.findViewById(R.id.statusBG);
                this.statusSwitch = view.findViewById(R.id.moreM);
            }
        }
    }
}
