package app.fakecall;

/**
 * Date row holding the date as a preformatted string, with no parsing.
 */
public class DateItem implements ListRow {

    public final String date;

    public DateItem(String date) {
        this.date = date;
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
        return date;
    }
}
