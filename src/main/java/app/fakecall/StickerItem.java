/*
 * Immutable row holding an image URL and alt text, reporting view type 7, span 0, no badge and
 * layout id 12. getSticker returns the URL and getReaction the alt text.
 */
package app.fakecall;

public class StickerItem implements ListRow {
    public final String imageUrl;
    public final String altText;

    public StickerItem(String imageUrl, String altText) {

        this.imageUrl = imageUrl;
        this.altText = altText;
    }

    @Override
    public int getViewType(){
        return 7;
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

    public String getSticker() {
        return imageUrl;
    }

    public String getReaction() {
        return altText;
    }
}
