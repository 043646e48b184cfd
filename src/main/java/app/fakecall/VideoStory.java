package app.fakecall;

/**
 * A video story by url. ImageStory has the same shape with a different kind.
 */
public class VideoStory implements ChatKind{
	public String url;

    public VideoStory(String url) {
        this.url = url;
    }
    
    @Override
    public int getKind() {
        // Kind 6. ImageStory uses 5, so the two types stay apart.
        return 6;
    }
}
