/*
 * Holds one subtitle cue: a start and end time as longs, and the text lines shown between them.
 * The constructor keeps the given list itself rather than a copy and does not check that timeStart
 * comes before timeEnd. toString builds its text through ToStringHelpers.
 */
package com.movie.plus.FetchData.Model;

import java.util.List;

import unnamed.ToStringHelpers;

public class SubLine {
    public long timeStart;
    public long timeEnd;
    public List<String> textLines;

    public SubLine(long timeStart, long timeEnd, List<String> textLines) {
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.textLines = textLines;
    }

    public List<String> getTextLines() {
        return textLines;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTextLines(List<String> textLines) {
        this.textLines = textLines;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public String toString() {
        return ToStringHelpers.forClass(SubLine.class)
                .addLong("timeStart",timeStart)
                .addLong("timeEnd",timeEnd)
                .addObject("textLines",textLines)
                .toString();
    }

}
