package app.fakecall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a chat or group to ChatTables under the next free TableID, with the values the chat
 * screens read back; the other columns keep the table's defaults.
 */
public class ChatCreator {

    public int create(String name, int isGroup, String picUri, Context context) {
        ChatDatabaseHelper helper = new ChatDatabaseHelper(context);
        Cursor cursor = helper.queryRows("ChatTables", new String[]{"MAX(TableID)"}, null, null, null, null, null, null);
        // Next id is the highest plus one. With TableIDs 1, 2 and 5 the new chat gets 6, and gaps
        // from deletions are never reused.
        int tableId = cursor.moveToFirst() ? cursor.getInt(0) + 1 : 1;
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("MsgName", name);
        values.put("TableID", tableId);
        values.put("MsgPic", picUri);
        values.put("ActiveAgo", "Active now");
        values.put("isGroup", isGroup);
        values.put("ChatColor", "c1");
        // This fixed-width form sorts as text in time order, which MainActivity's LastMsgDate DESC
        // depends on.
        values.put("LastMsgDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        values.put("Status", "no");
        helper.insertRow("ChatTables", values);
        helper.close();
        return tableId;
    }
}
