/*
 * Row holding an audio URI and a transcript, reporting view type 1, span 0, no badge and layout id
 * 11. getText returns the URI and getReaction the transcript.
 */
package app.fakecall;

public class VoiceItem implements ListRow{


    public final String uri;
    /**
     * Unlike the URI, the transcript is not final.
     */
    public String transcript;

    public VoiceItem(String audioUri, String transcript) {
        this.uri = audioUri;
        this.transcript = transcript;
    }

    @Override
    public int getViewType() {
        return 1;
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
        return 11;
    }

    public String getText() {
        return uri;
    }

    public String getReaction() {
        return transcript;
    }


}
