package app.fakecall;

/**
 * Received voice row: the length in seconds as text, the recording's path and the reaction key.
 */
public class AudioReceivedItem implements ListRow {
    public final String duration;
    public final String voicePath;
    public final String reaction;

    public AudioReceivedItem(String duration, String voicePath, String reaction) {
        this.duration = duration;
        this.voicePath = voicePath;
        this.reaction = reaction;
    }

    @Override
    public int getViewType() {
        return 15;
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
        return 12;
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
