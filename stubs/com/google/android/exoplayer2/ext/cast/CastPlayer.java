// Stand-in for ExoPlayer's cast extension CastPlayer (not served): a plain player for the cast framework's session.
// It plays nothing itself (the receiver device is not rebuilt): it reports an idle, empty playlist, and tells its
// SessionAvailabilityListener whether the CastContext holds a connected cast session.
package com.google.android.exoplayer2.ext.cast;

import android.os.Looper;

import com.google.android.exoplayer2.SimpleBasePlayer;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CastPlayer extends SimpleBasePlayer {
    private final CastContext castContext;
    private SessionAvailabilityListener sessionAvailabilityListener;

    public CastPlayer(CastContext castContext) {
        super(Looper.getMainLooper());
        this.castContext = castContext;
        castContext.getSessionManager().addSessionManagerListener(new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                if (sessionAvailabilityListener != null) sessionAvailabilityListener.onCastSessionAvailable();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                if (sessionAvailabilityListener != null) sessionAvailabilityListener.onCastSessionAvailable();
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                if (sessionAvailabilityListener != null) sessionAvailabilityListener.onCastSessionUnavailable();
            }

            @Override public void onSessionStarting(CastSession session) {}
            @Override public void onSessionStartFailed(CastSession session, int error) {}
            @Override public void onSessionEnding(CastSession session) {}
            @Override public void onSessionResuming(CastSession session, String sessionId) {}
            @Override public void onSessionResumeFailed(CastSession session, int error) {}
            @Override public void onSessionSuspended(CastSession session, int reason) {}
        }, CastSession.class);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public boolean isCastSessionAvailable() {
        return castContext.getSessionManager().getCurrentCastSession() != null;
    }

    @Override
    protected State getState() {
        // Always an idle player with an empty playlist, whatever the cast session plays;
        // ExoPlayer's CastPlayer mirrors the receiver's media status.
        return new State.Builder().build();
    }
}
