package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class PlayerInit {
  // Touching the empty reference loads the DRM session classes early.
  static {
    DrmSessionManager.DrmSessionReference reference = DrmSessionManager.DrmSessionReference.EMPTY;
  }

  public static void initialize() {
    prepare();
  }

  /**
   * Empty on purpose; initialize only triggers the static block of this class.
   */
  public static void prepare() {
  }
}
