package unnamed;

/**
 * Wrapper around {@link PlaybackEngine} for stopping, pausing and
 * seeking playback.
 */
public class AnimationController {

    public PlaybackEngine player;

    /**
     * Creates an AnimationController for the given chart data.
     * @param data backing {@link ChartData}
     * @param listener listener passed to the engine
     */
    public AnimationController(ChartData data, Player.PlayerEventListener listener) {
        this.player = new PlaybackEngine(data, listener);
    }

    /**
     * Pauses the engine, then releases it.
     */
    public void stop() {
        if (this.player != null) {
            this.player.pause();
            this.player.release();
        }
    }

    /**
     * Pauses the engine without releasing it.
     */
    public void pause() {
        if (this.player != null) {
            this.player.pause();
        }
    }

    /**
     * Seeks the playback to a specific progress point.
     * @param progress progress value
     */
    public void setProgress(float progress) {
        if (this.player != null) {
            this.player.setProgress(progress);
        }
    }
}
