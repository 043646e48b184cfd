/*
 * Wraps the SQLite file FakeChatDB.db at schema version 1. Five fixed CREATE statements describe
 * the tables. createDefaultTables runs all five, while onCreate creates only ChatTables and then
 * adds any of its later columns that a probe cursor shows as missing. The other methods open the
 * database, run one statement and close it. queryRows is the exception: it leaves the database
 * open because the returned Cursor reads from it. Table and column names are pasted into the SQL,
 * while values go through ContentValues or ? arguments.
 */
package app.fakecall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChatDatabaseHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    /**
     * The unique constraint keeps one row per TableID. New rows get ChatEmoji 'e10', ChatBotTable
     * 'noId' and AutoChat 'off' unless the insert sets them.
     */
    private static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS ChatTables(" +
                    "MsgName TEXT," +
                    "TableID INT," +
                    "MsgPic TEXT," +
                    "ActiveAgo TEXT," +
                    "isGroup INT," +
                    "ChatColor TEXT," +
                    "LastMsgDate TEXT," +
                    "Status TEXT," +
                    "LastSeen TEXT," +
                    "ChatEmoji TEXT DEFAULT 'e10'," +
                    "ChatBotTable TEXT DEFAULT 'noId'," +
                    "AutoChat TEXT DEFAULT 'off'," +
                    "unique(TableID)" +
                    ");";

    /**
     * BotID is unique, so each bot id can appear in at most one row.
     */
    private static final String BOT_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS ChatBotTables(" +
                    "BotName TEXT," +
                    "BotID INT," +
                    "BotPic TEXT," +
                    "botType INT," +
                    "unique(BotID)" +
                    ");";
    private static final String TABLE_MYSTORY =
            "CREATE TABLE IF NOT EXISTS MyStory(StoryType String,StoryUrl String);";


    private static final String TABLE_MYDATA =
            "CREATE TABLE IF NOT EXISTS MyTables(Myname String,MyPic String);";

    private static final String TABLE_MYPREMIUM =
            "CREATE TABLE IF NOT EXISTS GetPremium(PkgID String,BuyingDate String);";

    public ChatDatabaseHelper(Context context) {
        // Passing DATABASE_VERSION lets SQLiteOpenHelper call onCreate for a new file and
        // onUpgrade when this number rises above the stored one.
        super(context, "FakeChatDB.db", null, DATABASE_VERSION);
    }

    /**
     * whereArgs fill the ? marks in whereClause in order. A null whereClause updates every row of
     * the table.
     */
    public void updateRow(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(tableName, values, whereClause, whereArgs);
        db.close();
    }

    /**
     * Every statement uses IF NOT EXISTS, so repeat calls keep existing tables and their data. It
     * also adds no columns to a ChatTables that already exists.
     */
    public void createDefaultTables() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(TABLE_CREATE);
        db.execSQL(BOT_TABLE_CREATE);
        db.execSQL(TABLE_MYSTORY);
        db.execSQL(TABLE_MYDATA);
        db.execSQL(TABLE_MYPREMIUM);
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the file has no version yet and supplies db
        // itself, so only the cursor is closed here.
        Log.e("TAG", "onCreate: ");
        db.execSQL(TABLE_CREATE);

        String sql = "Select * from ChatTables Limit 1";

        // Even on an empty table the cursor knows its column names, so getColumnIndex returns -1
        // exactly for the columns the table lacks.
        Cursor cursor = db.rawQuery(sql, null);
        int lastSeenColumnIndex = cursor.getColumnIndex("LastSeen");
        // The checks cascade. If LastSeen is missing, all six later columns are added. Otherwise a
        // missing ChatEmoji adds the last three, and otherwise a missing ChatBotTable adds the
        // last two. Each ALTER must run only for an absent column, since adding a column that
        // already exists raises an error.
        if (lastSeenColumnIndex == -1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date currentDate = new Date();

            // The default is fixed text holding the moment this ALTER ran, formatted yyyy-MM-dd
            // HH:mm:ss in the default locale. Every row present at that time therefore gets the
            // same LastMsgDate.
            String addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN LastMsgDate String DEFAULT '" + dateFormat.format(currentDate) + "'";
            db.execSQL(addColumnQuery);

            addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN Status String DEFAULT 'no'";
            db.execSQL(addColumnQuery);

            addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN LastSeen String DEFAULT 'seen'";
            db.execSQL(addColumnQuery);

            addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN ChatEmoji String DEFAULT 'e10'";
            db.execSQL(addColumnQuery);

            addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN ChatBotTable String DEFAULT 'noId'";
            db.execSQL(addColumnQuery);

            addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN AutoChat String DEFAULT 'off'";
            db.execSQL(addColumnQuery);
        } else {

            int ChatEmojiColumnIndex = cursor.getColumnIndex("ChatEmoji");
            if (ChatEmojiColumnIndex == -1) {
                String addColumnQuery;
                addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN ChatEmoji String DEFAULT 'e10'";
                db.execSQL(addColumnQuery);

                addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN ChatBotTable String DEFAULT 'noId'";
                db.execSQL(addColumnQuery);

                addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN AutoChat String DEFAULT 'off'";
                db.execSQL(addColumnQuery);
            } else {
                int ChatBotTableColumnIndex = cursor.getColumnIndex("ChatBotTable");
                if (ChatBotTableColumnIndex == -1) {
                    String addColumnQuery;
                    addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN ChatBotTable String DEFAULT 'noId'";
                    db.execSQL(addColumnQuery);

                    addColumnQuery = "ALTER TABLE ChatTables ADD COLUMN AutoChat String DEFAULT 'off'";
                    db.execSQL(addColumnQuery);
                }
            }
        }

        cursor.close();
    }

    @Override

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // This method only logs the two versions and alters no table, so raising DATABASE_VERSION
        // changes no schema by itself.
        Log.e("TAG", "onUpgrade: " + oldVersion + "  new " + newVersion);

    }

    /**
     * The caller owns the returned Cursor and must close it. Any argument left null drops that
     * clause from the query.
     */
    public Cursor queryRows(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * A row that breaks a unique constraint, such as a repeated TableID, is not stored. db.insert
     * reports this only through its return value, which is dropped here.
     */
    public void insertRow(String tableName, ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(tableName, null, values);
        db.close();
    }

    /**
     * tableSchema is the column list that goes inside the parentheses. For example,
     * createTable("X", "a TEXT, b INT") runs CREATE TABLE IF NOT EXISTS X (a TEXT, b INT).
     */
    public void createTable(String tableName, String tableSchema) {
        SQLiteDatabase db = this.getWritableDatabase();
        String createTableQuery = "CREATE TABLE IF NOT EXISTS " + tableName + " (" + tableSchema + ")";
        db.execSQL(createTableQuery);
        db.close();
    }

    /**
     * A null whereClause deletes every row while keeping the table itself.
     */
    public void deleteRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, whereClause, whereArgs);
        db.close();
    }

    /**
     * Removes exactly one row: the one at zero-based position in orderByColumn order. For
     * example, position 50 deletes the 51st row. The table and column names are pasted in
     * unquoted.
     */
    public void deleteRowAt(String tableName, int position, String orderByColumn) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The subquery selects one rowid at that offset, so the outer DELETE removes a single row
        // even when several rows share the same orderByColumn value.
        String query = "DELETE FROM " + tableName + " WHERE rowid IN (SELECT rowid FROM " + tableName + " ORDER BY " + orderByColumn + " LIMIT 1 OFFSET " + position + ")";
        db.execSQL(query);
        db.close();
    }

    public boolean tableExists(String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The ? binding passes tableName as a value. The type filter means views and indexes with
        // that name do not count.
        String query = "SELECT name FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = db.rawQuery(query, new String[]{tableName});

        boolean exists = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * IF EXISTS makes dropping a missing table a no-op instead of an error. An existing table
     * loses all of its rows.
     */
    public void dropTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String dropTableQuery = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(dropTableQuery);
        db.close();
    }

}
