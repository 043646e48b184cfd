package app.fakecall;

/**
 * An image story by url. VideoStory has the same shape with a different kind.
 */
public class ImageStory implements ChatKind{
	public String url;

    public ImageStory(String url) {
        this.url = url;
    }
    
    @Override
    public int getKind() {
        // Kind 5, distinct from VideoStory's 6. The url may be null.
        return 5;
    }
}
