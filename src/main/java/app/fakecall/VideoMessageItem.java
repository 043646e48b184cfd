/*
 * Immutable row storing a uid, content, name and picture URI, answering view type 7, layout id 12
 * and no badge. Its span equals the uid.
 */
package app.fakecall;

/**
 * A member's sticker in a group chat; its span is the sender's uid.
 */
public class VideoMessageItem implements ListRow {
    public final String content;
    public final String name;
    public final String picUri;
    public final int uid;

    /**
     * Parameter order is uid, content, name, picUri; swapping the three strings still compiles but
     * stores each in another field.
     */
    public VideoMessageItem(int uid, String content,String name, String picUri) {

        this.content = content;
        this.name = name;
        this.picUri = picUri;
        this.uid = uid;
    }

    @Override
    public int getViewType() {
        return 7;
    }
    @Override
    public int getSpanSize() {
        return  uid;
    }

    @Override
    public String getBadge() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 12;
    }

    public String getPicUri() {
        return picUri;
    }
    public String getContent() {
        return content;
    }

    public int getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
