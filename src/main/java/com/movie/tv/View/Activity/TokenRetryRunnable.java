/*
 * Runnable that TokenErrorListener posts to send the Trakt token poll again, using the listener's
 * device code and interval.
 */
package com.movie.tv.View.Activity;

public class TokenRetryRunnable implements Runnable {
    public final TokenErrorListener tokenErrorListener;

    public TokenRetryRunnable(TokenErrorListener tokenErrorListener) {
        this.tokenErrorListener = tokenErrorListener;
    }

    @Override
    public void run() {
        // Gọi pollTraktToken ở đây
       tokenErrorListener.settingActivity. pollTraktToken(tokenErrorListener.deviceCode,tokenErrorListener.interval);
    }
}
