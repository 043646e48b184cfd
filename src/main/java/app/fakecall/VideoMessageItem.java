package app.fakecall;

/**
 * Video row; like the audio row, its span equals its duration.
 */
public class VideoMessageItem implements ListRow {
    public final String label;
    public final String uri;
    public final String path;
    public final int duration;

    public VideoMessageItem(int duration, String label,String uri, String path) {

        this.label = label;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public int getViewType() {
        // Shares view type 7 with StickerItem.
        return 7;
    }
    @Override
    public int getSpanSize() {
        // The span changes with duration, unlike the fixed-span rows.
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
