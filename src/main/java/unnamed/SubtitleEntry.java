package unnamed;

/**
 * One cue read from an SRT file: times in milliseconds from the start of the video, and its text.
 */
public class SubtitleEntry {
    public int index;
    public long startTime;
    public long endTime;
    public String text;

    public SubtitleEntry(int index, long startTime, long endTime, String text) {
        this.index = index;
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
    }
}
