package app.fakecall;

/**
 * Image row with a duration field that also serves as its span.
 */
public class ImageMessageItem implements ListRow {
    public final String label;
    public final String uri;
    public final String path;
    public final int duration;

    public ImageMessageItem(int duration, String label,String uri, String path) {

        this.label = label;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public int getViewType() {
        // Shares view type 4 with LocationItem.
        return  4;
    }


    @Override
    public int getSpanSize() {
        // The span is the stored duration, so a 0 duration gives span 0.
        return  duration;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 12;
    }

    public String getPicUri() {
        return path;
    }
    public String getContent() {
        return label;
    }

    public int getUid() {
        return duration;
    }

    public String getName() {
        return uri;
    }
}
