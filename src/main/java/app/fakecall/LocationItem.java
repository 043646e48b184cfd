/*
 * Immutable row with a label and an address, reporting view type 4, span 0, no badge and layout id
 * 12. getImagePath hands back the label and getReaction the address.
 */
package app.fakecall;

public class LocationItem implements ListRow{


    public final String label;
    public final String address;


    public LocationItem(String label, String address) {

        this.label = label;
        this.address = address;
    }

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
        return 12;
    }

    public String getImagePath() {
        return label;
    }

    public String getReaction() {
        return address;
    }
}
