package app.fakecall;

/**
 * Received voice row: the same data as a sent one (AudioItem), on the received side.
 */
public class AudioReceivedItem extends AudioItem {

    public AudioReceivedItem(String duration, String voicePath, String reaction) {
        super(duration, voicePath, reaction);
    }

    @Override
    public int getViewType() {
        // Received rows use view type 15 and layout 12. Everything else comes from AudioItem.
        return 15;
    }

    @Override
    public int getLayoutId() {
        return 12;
    }
}
