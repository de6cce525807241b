/*
 * Resolves an RTP data-channel factory: resolveFactory returns null whatever factory is passed in.
 */
package unnamed;

import com.google.android.exoplayer2.source.rtsp.RtpDataChannel;

public final class RtpFactoryResolver {

  // No factory is provided here.
  public static RtpDataChannel.Factory resolveFactory(RtpDataChannel.Factory injectedFactory) {
    return null;
  }
}
