/*
 * A list row with fixed view type 3, layout 11, span size 0 and no badge; it carries no data.
 */
package app.fakecall;

public class AdRow implements ListRow {
    public AdRow() {
    }

    @Override
    public int getViewType() {
        return 3;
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
        return 11;
    }
}
