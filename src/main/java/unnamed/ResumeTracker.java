/*
 * Keeps one shared tracker whose current field holds the activity last passed to track.
 */
package unnamed;

import android.app.Activity;

/**
 * Remembers the screen that was resumed last.
 */
public class ResumeTracker {
    public static ResumeTracker instance;
    public Activity current;

    public static ResumeTracker getInstance() {
        // Created on the first call; later calls get the same one.
        if (instance == null) {
            instance = new ResumeTracker();
        }
        return instance;
    }

    public void track(Activity activity) {
        this.current = activity;
    }
}
