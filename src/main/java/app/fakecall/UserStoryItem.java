package app.fakecall;

/**
 * A chat's tile in AddStory: the chat's name, picture and table id. It reports kind 3.
 */
public class UserStoryItem implements ChatKind {
    public String name;
    public String picture;
    public int tableId;

    public UserStoryItem(String name, String picture, int tableId) {
        this.name = name;
        this.picture = picture;
        this.tableId = tableId;
    }

    @Override
    public int getKind() {
        // Kind 3 sets chat tiles apart from image stories, kind 5, and video stories, kind 6.
        return 3;
    }
}
