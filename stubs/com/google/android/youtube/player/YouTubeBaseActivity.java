// Stand-in for the YouTube Android Player API's YouTubeBaseActivity (not served): the plain activity a player screen extends.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
