package app.fakecall;

/**
 * Common contract for rows in the list. Each implementation returns constant type and layout
 * values, except ChatMessage's type and StatusRow's badge.
 */
public interface ListRow {
    int getViewType();

    int getSpanSize();

    /**
     * Null when the row has no badge. StatusRow is the only one that returns text.
     */
    String getBadge();

    int getLayoutId();
}
