/*
 * Turns a JSON array of subtitle cues into an SRT file shifted by the activity's delay. Each cue's
 * line, time and text fields are added to the activity's subtitles2 list. The whole list is then
 * written as SRT text, saved under a name built from the prefix and the selected subtitle, and
 * loaded. If the JSON cannot be parsed, the subtitle panel is reset on the UI thread, and
 * SubtitleSaveTask records the selected subtitle on a new thread.
 */
package com.movie.plus.View.Activity;

import android.util.Log;

import com.movie.plus.FetchData.Model.SubTittleObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SeasonEpisodesCallback;

class SubtitleJsonCallback implements SeasonEpisodesCallback {

    final VideoPlayerActivity activity;
    final String prefix;
    final String language;

    SubtitleJsonCallback(VideoPlayerActivity activity, String prefix, String language) {
        this.activity = activity;
        this.prefix = prefix;
        this.language = language;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONArray arr = new JSONArray(result);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject c = arr.getJSONObject(i);
                String position = c.getString("line");
                String time = c.getString("time");
                // The arrow becomes "_" before splitting, so "00:00:01,000 --> 00:00:02,500"
                // splits into "00:00:01,000 " and " 00:00:02,500", with the spaces kept.
                time = time.replace("-->", "_");
                String content = c.getString("text");
                String[] split = time.split("_");
                String start = split[0];
                String end = split[1];
                // Cues are appended to subtitles2 without clearing it first, so any cues already
                // in the list are written out as well.
                activity.subtitles2.add(new SubTittleObject(position, start, end, content));
            }
            String responseValue = "";
            // For prefix "p", alias "en" and file id "42" the name is "p_en_42.srt", the same name
            // SubtitleSaveTask builds.
            final String modifiedSubtitle = prefix + "_" + activity.selectedSubtitle.alias + "_" + activity.selectedSubtitle.idSubFile + ".srt";
            // rebuild the SRT text with every cue shifted by the delay (in seconds)
            for (int i = 0; i < activity.subtitles2.size(); i++) {
                // A cue whose times or delay fail to parse is only logged and left out of the
                // text; the other cues are still written.
                try {
                    long start = VideoPlayerActivity.parseSrtTime(activity.subtitles2.get(i).getStart());
                    long end = VideoPlayerActivity.parseSrtTime(activity.subtitles2.get(i).getEnd());
                    // The delay in seconds becomes a rounded whole number of milliseconds; a delay
                    // of 1.5 gives 1500, which is subtracted from each parsed start and end.
                    Double dTime = Double.parseDouble(activity.delayText.getText().toString()) * 1000;
                    int iTime = (int) Math.round(dTime);
                    String time1 = VideoPlayerActivity.formatSubtitleTime(start - Long.parseLong(String.valueOf(iTime)));
                    String time2 = VideoPlayerActivity.formatSubtitleTime(end - Long.parseLong(String.valueOf(iTime)));
                    // Each SRT block is the cue index, the time line, the text, then a blank line.
                    String item = activity.subtitles2.get(i).getPosition() + "\n" + time1 + " --> " + time2 + "\n" + activity.subtitles2.get(i).getContent() + "\n" + "\n";
                    responseValue = responseValue + item;
                } catch (Exception exx) {
                    Log.d("changeSubtile", exx.getMessage());
                }
            }
            // loadSubtitles gets false here, while the zip path and the cached-file path pass
            // true.
            activity.saveSubtitleFile(responseValue, modifiedSubtitle);
            activity.loadSubtitles(modifiedSubtitle, false);
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSONException reaches this branch. The reset runs on the UI thread while the
            // save runs on its own thread, so the two can finish in either order.
            activity.runOnUiThread(new SubtitleResetTask(this));
            new Thread(new SubtitleSaveTask(this)).start();
        }
    }
}
