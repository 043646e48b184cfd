/*
 * Immutable row storing an emoji and a summary string, with view type 18, span 0, no badge and
 * layout id 11. getText hands back the emoji and getReaction the summary.
 */
package app.fakecall;

public class ReactionItem implements ListRow{

    public final String emoji;
    public final String summary;

    public ReactionItem(String emoji, String summary) {

        this.emoji = emoji;
        this.summary = summary;
    }

    @Override
    public int getViewType(){
        return 18;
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

    public String getText() {
        return emoji;
    }

    public String getReaction() {
        return summary;
    }
}
