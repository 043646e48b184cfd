/*
 * Stateless row with a no-argument constructor. It reports view type 17, span 0, no badge and
 * layout id 12.
 */
package app.fakecall;

public class PlaceholderItem implements ListRow{

    public PlaceholderItem() {

    }

    @Override
    public int getViewType() {
        return 17;
    }

    @Override
    public int getSpanSize() {
        return  0;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 12;
    }
}
