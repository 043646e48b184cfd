/*
 * Immutable row pairing quoted text with its author, reporting view type 6, span 0, no badge and
 * layout id 11. getSticker returns the quoted text and getReaction the author.
 */
package app.fakecall;

public class QuoteItem implements ListRow {
    public final String quotedText;
    public final String author;

    public QuoteItem(String quotedText, String author) {
        this.quotedText = quotedText;
        this.author = author;
    }

    @Override
    public int getViewType() {
        return 6;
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

    public String getSticker() {
        return quotedText;
    }

    public String getReaction() {
        return author;
    }
}
