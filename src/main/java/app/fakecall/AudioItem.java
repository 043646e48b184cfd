/*
 * Holds one sent voice message for a list, set once in the constructor: the duration text, the
 * recording path and a reaction key, plus fixed codes the list reads for the row.
 */
package app.fakecall;

/**
 * Sent voice row: the length in seconds as text, the recording's path and the reaction key.
 */
public class AudioItem implements ListRow {
    public final String duration;
    public final String voicePath;
    public final String reaction;

    public AudioItem(String duration, String voicePath, String reaction) {
        this.duration = duration;
        this.voicePath = voicePath;
        this.reaction = reaction;
    }

    @Override
    public int getViewType() {
        // View type 14; AudioReceivedItem overrides it with 15 so received clips get their own
        // rows.
        return 14;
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
        // Layout 11 goes with view type 14; AudioReceivedItem pairs 12 with 15.
        return 11;
    }

    public String getDuration() {
        return duration;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getReaction() {
        return reaction;
    }
}
