/*
 * Immutable row storing a GIF URL and a preview URL, with view type 20, span 0, no badge and
 * layout id 11. getEmoji returns the GIF URL and getReaction the preview URL.
 */
package app.fakecall;

public class GifItem implements ListRow{

    public final String gifUrl;
    public final String previewUrl;

    public GifItem(String gifUrl, String previewUrl) {

        this.gifUrl = gifUrl;
        this.previewUrl = previewUrl;
    }

    @Override
    public int getViewType(){
        return 20;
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

    public String getEmoji() {
        return gifUrl;
    }

    public String getReaction() {
        return previewUrl;
    }
}
