/*
 * Handles the XML text returned by a subtitle service request. It parses the body and reads the
 * string value of the first member element, then posts one of three UI-thread tasks. A 401 status
 * posts SubtitleAuthRetryTask. Any other value, given a usable IMDb id, posts SubtitleApplyTask to
 * search subtitles. Any exception while parsing or reading posts SubtitleErrorTask.
 */
package com.movie.plus.View.Activity;

import android.util.Log;

import com.android.volley.Response;
import com.movie.plus.Utils.XMLDomParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class OpenSubtitleResponseListener implements Response.Listener<String> {

    final VideoPlayerActivity activity;
    final String imdbId;

    OpenSubtitleResponseListener(VideoPlayerActivity activity, String imdbId) {
        this.activity = activity;
        this.imdbId = imdbId;
    }

    @Override
    public void onResponse(String response) {
        try {
            Log.d("OpenSubtitle", "DATA REPONSE : " + response);
            XMLDomParser xmlDomParser = new XMLDomParser();
            Document xml = xmlDomParser.getDocument(response);
            // Only the first member element is read, and its string value is used as either the
            // status or the value passed to the search.
            NodeList nl = xml.getElementsByTagName("member");
            Node node = nl.item(0);
            String responseValue = xmlDomParser.getValue((Element) node, "string");
            // A value that is the status code "401", alone or followed by its text, counts as an
            // auth failure.
            if (responseValue.equals("401") || responseValue.startsWith("401 ")) {
                activity.runOnUiThread(new SubtitleAuthRetryTask(this));
            } else {
                // A null id, or one of three characters or fewer, posts nothing at all. Every "tt"
                // is removed, so "tt0133093" is passed as "0133093".
                if (imdbId != null && imdbId.length() > 3) {
                    String imdbNumber = imdbId.replace("tt", "");
                    activity.runOnUiThread(new SubtitleApplyTask(this, responseValue, imdbNumber));
                }
            }
        } catch (Exception exx) {
            Log.d("OpenSubtitle", "Exception: " + exx.getMessage());
            // Any exception from parsing or lookup, such as a malformed body, ends the subtitle
            // load on the UI thread instead of searching.
            activity.runOnUiThread(new SubtitleErrorTask(this));
        }
    }
}
