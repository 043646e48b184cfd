/*
 * A data-free list row with fixed view type 4, layout 11, span size 0 and a null badge.
 */
package app.fakecall;

public class DividerRow implements ListRow {
    @Override
    public int getViewType() {
        return 4;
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
