/*
 * Immutable row holding a URL and a title, reporting view type 2, span 0, no badge and layout id
 * 12. getText returns the URL and getReaction the title.
 */
package app.fakecall;

public class LinkItem implements ListRow {

    public final String url;
    public final String title;

    public LinkItem(String url, String title) {

        this.url = url;
        this.title = title;
    }

    @Override
    public int getViewType(){
        return 2;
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

    public String getText() {
        return url;
    }

    public String getReaction() {
        return title;
    }
}
