/*
 * A list row with primary and secondary text and a status string that chooses the badge. It
 * reports view type 5, layout 11 and span size 0.
 */
package app.fakecall;

public class StatusRow implements ListRow {
    public String primary;
    public String secondary;
    public String statusText;
        public StatusRow(String primary, String secondary, String statusText) {
                this.primary = primary;
                this.secondary = secondary;
                this.statusText = statusText;
                }

            @Override
            public int getViewType() {
                return 5;
                }

            @Override
            public int getSpanSize() {
                return 0;
                }

            /**
             * The badge is "B" only for the exact, case-sensitive text "Active now" and "D" for
             * any other text. A null statusText throws NullPointerException here.
             */
            @Override
            public String getBadge() {
                if(statusText.equals("Active now")){
                    return "B";
                }
                return "D";
                }

            @Override
            public int getLayoutId() {
                return 11;
                }

            public String getSecondary() {
                return secondary;
                }

            public String getPrimary() {
                return primary;
                }
            }
