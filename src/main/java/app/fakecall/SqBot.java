package app.fakecall;

/**
 * A simple (sequential) chat bot row of ChatBotTables, listed by ChatBotActivity and
 * ChatBotSelection. Advanced bots are listed as GroupRow (view type 22).
 */
public class SqBot implements ListRow {
    public final String botName;
    public final int botId;

    public SqBot(String botName, int botId, String botPic, int botType) {
        this.botName = botName;
        this.botId = botId;
    }

    @Override
    public int getViewType() {
        // Type 23 keeps simple bots apart from the advanced bots' GroupRow rows, type 22, in the
        // same list.
        return 23;
    }

    @Override
    public int getSpanSize() {
        return 0;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 23;
    }

    public String getBotName() {
        return botName;
    }

    /**
     * The id names this bot's table, SqBotChat<id>, and its Bots/b<id>/ folder.
     */
    public int getBotId() {
        return botId;
    }
}
