/*
 * A data-free list row whose view type and layout id are both 24, with span size 0 and no badge.
 */
package app.fakecall;

public class FooterRow implements ListRow {
    @Override
    public int getViewType() {
        return 24;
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
        return 24;
    }
}
