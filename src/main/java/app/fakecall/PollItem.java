/*
 * Immutable row holding a question and an options summary, with view type 3, span 0, no badge and
 * layout id 11. getImagePath returns the question and getReaction the summary.
 */
package app.fakecall;

public class PollItem implements ListRow {
    public final String question;
    public final String optionsSummary;

    public PollItem(String question, String optionsSummary) {
        this.question = question;
        this.optionsSummary = optionsSummary;
    }

    @Override
    public int getViewType() {
        return 3;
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

    public String getReaction() {
        return optionsSummary;
    }

    public String getImagePath() {
        return question;
    }
}
