package unnamed;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics backend used when none was set: keeps the tracked event names and writes them to the
 * log on flush (no analytics service is reached).
 */
public class DefaultAnalytics implements Analytics.Backend {
    private final List<String> pending = new ArrayList<>();

    @Override
    public synchronized void track(String eventName) {
        pending.add(eventName);
    }

    @Override
    public synchronized void flush() {
        for (String eventName : pending) {
            Log.d("Analytics", eventName);
        }
        pending.clear();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
