package unnamed;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SRT file into its cues. A block is a number line, a "00:00:01,000 --> 00:00:02,500"
 * line and one or more text lines, up to a blank line; blocks without a time line are skipped.
 */
public class SubtitleParser {
    public static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{1,3})");

    /**
     * keepLineBreaks keeps a multi-line cue's lines apart with "\n"; otherwise they are joined by
     * a space.
     */
    public static ArrayList<SubtitleEntry> parse(String path, boolean keepLineBreaks) throws IOException {
        ArrayList<SubtitleEntry> entries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            int index = 0;
            long start = -1;
            long end = -1;
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = TIME_LINE.matcher(line);
                if (m.find()) {
                    start = millis(m, 1);
                    end = millis(m, 5);
                    text.setLength(0);
                } else if (line.isEmpty()) {
                    if (start >= 0) {
                        entries.add(new SubtitleEntry(++index, start, end, text.toString()));
                    }
                    start = -1;
                } else if (start >= 0) {
                    if (text.length() > 0) {
                        text.append(keepLineBreaks ? "\n" : " ");
                    }
                    text.append(line);
                }
            }
            if (start >= 0) {
                entries.add(new SubtitleEntry(++index, start, end, text.toString()));
            }
        }
        return entries;
    }

    static long millis(Matcher m, int group) {
        String ms = m.group(group + 3);
        while (ms.length() < 3) {
            ms = ms + "0";
        }
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(ms);
    }
}
