package app.fakecall;

import android.content.Context;

import java.io.File;

/**
 * Deletes a chat bot: its ChatBotTables row, its table (type 1 advanced: AiBotChat<id>,
 * type 2 simple: SqBotChat<id>) and its files under Bots/b<id>/.
 */
public class ChatBotDeleter {

    public void delete(int botId, int type, Context context) {
        ChatDatabaseHelper db = new ChatDatabaseHelper(context);
        db.deleteRows("ChatBotTables", "BotID=?", new String[]{String.valueOf(botId)});
        // Any type other than 1 drops the SqBotChat table, so every non-advanced bot is treated as
        // simple.
        db.dropTable((type == 1 ? "AiBotChat" : "SqBotChat") + botId);
        db.close();
        FileHelper.deleteRecursive(new File(context.getFilesDir(), "Bots" + File.separator + "b" + botId));
    }
}
