/*
 * Immutable row holding one label, reporting view type 6, span -1, no badge and layout id 11;
 * getContent returns the label.
 */
package app.fakecall;

public class SeparatorItem implements ListRow{

    public final String label;

    public SeparatorItem(String label) {
        this.label = label;
    }

    @Override
    public int getViewType() {
        return 6;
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
        return label;
    }

}
