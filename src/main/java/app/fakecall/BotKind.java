package app.fakecall;

/**
 * A story tile in StoriesMain. The mode string (the story type) selects which kind value is
 * reported.
 */
public class BotKind implements ChatKind {
    public String title;
    public String description;
    public String subtitle;
    public String footer;
    public int priority;
    public String mode;

    public BotKind(String title, String description, int priority, String mode, String subtitle, String footer) {
        this.title = title;
        this.description = description;
        this.priority = priority;
        this.mode = mode;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    /**
     * Mode "2" gives 6, and any other string gives 5. A null mode throws NullPointerException.
     */
    @Override
    public int getKind() {
        if(this.mode.equals("1")){
            return 5;
        }
        if(this.mode.equals("2")){
            return 6;
        }
        return 5;
    }
}
