/*
 * Row carrying one text string, reporting view type 1, span -1, no badge and layout id 11.
 */
package app.fakecall;

public class TextItem implements ListRow {
   /**
    * Not final, so the text can be changed after construction.
    */
   public String text;

    public TextItem(String text) {
        this.text = text;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public int getSpanSize() {
        return -1;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 11;
    }

    public String getText() {
       return text;
    }
}
