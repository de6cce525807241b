package com.movie.plus.FetchData.Model;

/**
 * One cue of an SRT file as text: its number, its start and end timestamps ("00:00:01,000") and
 * its lines.
 */
public class SubTittleObject {
    public String position;
    public String start;
    public String end;
    public String content;

    public SubTittleObject(String position, String start, String end, String content) {
        this.position = position;
        this.start = start;
        this.end = end;
        this.content = content;
    }

    public String getPosition() {
        return position;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getContent() {
        return content;
    }
}
