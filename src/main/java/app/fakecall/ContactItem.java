/*
 * Immutable row with a name and a phone string, reporting view type 21, span 0, no badge and
 * layout id 12. getEmoji returns the name and getReaction the phone.
 */
package app.fakecall;

public class ContactItem implements ListRow {
    public final String phone;
    public final String name;

    public ContactItem(String name,String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public int getViewType() {
        return 21;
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

    public String getReaction() {
        return phone;
    }

    public String getEmoji() {
        return name;
    }
}
