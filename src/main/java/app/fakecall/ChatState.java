/*
 * Holds the current table name and id in static fields shared by every caller in the process; each
 * setter overwrites the value for all readers.
 */
package app.fakecall;

public abstract class ChatState {

    public static int tableId;
    public static String tableName;

    public  static String getTableName() {
        return tableName;
    }

    public static int getTableId() {
        return tableId;
    }

    public static void setTableName(String tableName) {
        ChatState.tableName = tableName;
    }

    public static void setTableId(int tableId) {
        ChatState.tableId = tableId;
    }
}
