package app.fakecall;

/**
 * Date line; its span of -2 is the only such value among the rows.
 */
public class CallItem implements ListRow {
    public final String date;

    public CallItem(String date) {
        this.date = date;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public int getSpanSize() {
        // A span of -2 differs from both the 0 and -1 groups.
        return  -2;
    }

    @Override
    public String getBadge() {
        return null;
    }
    @Override
    public int getLayoutId() {
        // Layout 13 is shared only with ButtonItem.
        return 13;
    }

    public String getDate() {
        return date;
    }
}
