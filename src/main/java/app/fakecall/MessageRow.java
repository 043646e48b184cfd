/*
 * A list row of an id, a name, a count and a detail string. All four fields are final and set once
 * in the constructor, each with a getter.
 */
package app.fakecall;

public class MessageRow implements ListRow {
    public final String name;
    public final String detail;
    public final int id;
    public final int count;

    /**
     * Argument order is id, name, count, detail, which differs from the field order.
     */
    public MessageRow( int id , String name , int count , String detail) {
        this.name = name;
        this.detail = detail;
        this.id = id;
        this.count = count;
        }

            /**
             * The value 22 matches GroupRow, so a view chosen by this value must cope with both
             * row classes.
             */
            @Override
            public int getViewType() {
                return 22;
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
                return 22;
                }


    public String getDetail() {
        return detail;
    }


    public int getCount() {
        return count;
    }


    public String getName() {
        return name;
    }


    public int getId() {
        return id;
    }
}
