/*
 * A list row holding seven display values: title, number, subtitle, time, status, avatar and
 * detail, each with a getter. It reports view type 1, layout 11, span size 0 and no badge.
 */
package app.fakecall;

public class ContactRow implements ListRow {
    public final String title;
    public String subtitle;
    public int number;
    public String status;
    public String avatar;
    public String time;
    public String detail;

    /**
     * Argument order (title, number, subtitle, time, status, avatar, detail) differs from the
     * field order. Only title is final; the other fields stay public and can be reassigned.
     */
    public ContactRow(String title, int number, String subtitle, String time, String status, String avatar, String detail) {
        this.title = title;
        this.number = number;
        this.subtitle = subtitle;
        this.time = time;
        this.status = status;
        this.avatar = avatar;
        this.detail = detail;
    }

    @Override
    public int getViewType() {
        return 1;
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


    public String getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public String getStatus() {
        return status;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public int getNumber() {
        return number;
    }
}
