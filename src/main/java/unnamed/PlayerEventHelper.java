/*
 * Static hooks that the player screen passes player events to. Each one writes a single debug line
 * under the PlayerEvent tag and does not use its activity argument, so nothing here changes
 * playback.
 */
package unnamed;

import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.movie.plus.View.Activity.VideoPlayerActivity;

/**
 * Player events the player screen takes no action on; each is logged.
 */
public class PlayerEventHelper {
    public static final String TAG = "PlayerEvent";

    public static void handleAudioAttributes(VideoPlayerActivity activity, AudioAttributes audioAttributes) {
        Log.d(TAG, "audio attributes: usage " + audioAttributes.usage + ", content type " + audioAttributes.contentType);
    }

    public static void handleAudioSessionId(VideoPlayerActivity activity, int audioSessionId) {
        Log.d(TAG, "audio session " + audioSessionId);
    }

    /**
     * Logs only how many commands are available, not which ones.
     */
    public static void handleAvailableCommands(VideoPlayerActivity activity, Player.Commands commands) {
        Log.d(TAG, "available commands: " + commands.size());
    }
}
