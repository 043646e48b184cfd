package app.fakecall;

/**
 * Common contract for rows in the list. Each implementation returns constant type and layout
 * values, except StatusRow's badge.
 */
public interface ListRow {
    int getViewType();

    /**
     * Every implementation shown returns 0.
     */
    int getSpanSize();

    /**
     * Null when the row has no badge. StatusRow is the only one that returns text.
     */
    String getBadge();

    int getLayoutId();
}
