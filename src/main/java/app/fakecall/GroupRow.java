/*
 * A list row with a label, a count and a subtitle, read through getters. It has fixed view type
 * and layout 22, span size 0 and a null badge.
 */
package app.fakecall;

public class GroupRow implements ListRow {
    public String label;
    public String subtitle;
    public int count;
    public int sortOrder;

    /**
     * Argument order is label, count, subtitle, sortOrder. sortOrder has no getter and nothing
     * reads it.
     */
    public GroupRow(String label, int count, String subtitle, int sortOrder) {
        this.label = label;
        this.count = count;
        this.subtitle = subtitle;
        this.sortOrder = sortOrder;
    }

    /**
     * MessageRow returns the same view type and layout 22. Code that branches on either value
     * alone cannot tell the two row classes apart.
     */
    @Override
    public int getViewType() {
        return 22;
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
        return 22;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
