/*
 * Immutable row holding a label and an action string. It reports view type 8, span 0, no badge and
 * layout id 13, and hands the two strings back through getFirstInfo and getSecondInfo.
 */
package app.fakecall;

public class ButtonItem implements ListRow {

    public final String label;
    public final String action;

    public ButtonItem(String label, String action) {
        this.label = label;
        this.action = action;
    }

    @Override
    public int getViewType() {
        return 8;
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
        return 13;
    }

    public String getFirstInfo() {
        return label;
    }

    public String getSecondInfo() {
        return action;
    }
}
