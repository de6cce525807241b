/*
 * Static hooks for error, ready, position-change and underrun events, each taking an
 * AudioSink.Listener; every body is empty, so a call returns without touching the listener.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioSink;

public final class AudioSinkListenerNotifier {

  public static void notifyError(final AudioSink.Listener listener, final Exception e) {}

  public static void notifyReady(final AudioSink.Listener listener) {}

  public static void notifyPositionChanged(
      final AudioSink.Listener listener, final long elapsedSinceStartOfQueueUs) {}

  public static void notifyUnderrun(
      final AudioSink.Listener listener, final long bufferSizeMs) {}
}
