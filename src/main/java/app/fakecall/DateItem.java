package app.fakecall;

/**
 * The user's own picture in a group chat, held as its path.
 */
public class DateItem implements ListRow {

    public final String content;

    public DateItem(String content) {
        this.content = content;
    }

    @Override
    public int getViewType(){
        // Shares view type 3 with PollItem.
        return 3;
    }

    @Override
    public int getSpanSize() {
        return -1;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 11;
    }

    public String getContent() {
        return content;
    }
}
