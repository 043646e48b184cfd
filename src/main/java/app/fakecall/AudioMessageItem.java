package app.fakecall;

/**
 * Audio row whose span is its duration, so the span tracks the clip length.
 */
public class AudioMessageItem implements ListRow {
   public final String label;
   public final String uri;
   public final String path;
   public final int duration;

    public AudioMessageItem(int duration, String label,String uri, String path) {

        this.label = label;
        this.uri = uri;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public int getViewType() {
        // Shares view type 2 with LinkItem.
        return  2;
    }

    @Override
    public int getSpanSize() {
        // A duration of 0 gives the same span as the fixed-span rows.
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
