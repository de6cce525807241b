/*
 * Completes one collected movie on the UI thread: raises the shared counter, stores cover and tmdb
 * id, and adds the entry to the favorites list unless the block check matches. The run that makes
 * the count equal the array length saves the list and starts the favorites show step.
 */
package com.movie.plus.Utils;

import com.movie.plus.FetchData.Model.FetchInfoModel;

class MovieCoverRunnable implements Runnable {
    public final MovieCoverCallback callback;
    public final String cover;
    public final String tmdbId;

    public MovieCoverRunnable(MovieCoverCallback callback, String cover, String tmdbId) {
        this.callback = callback;
        this.cover = cover;
        this.tmdbId = tmdbId;
    }

    @Override
    public void run() {
        int x = ((Integer) this.callback.checkStop.get("checkStop")) + 1;
        this.callback.checkStop.put("checkStop", x);
        this.callback.info.setCover(this.cover);
        this.callback.info.setTmdb(this.tmdbId);
        // Passes true to the block check, while the show steps pass false.
        if (!FetchInfoModel.getInstance().checkBlockTraktTmdb(true, new StringBuilder().append("").append(this.callback.finalTrakt).toString(), this.tmdbId)) {
            this.callback.listHistory.add(this.callback.info);
        }

        if (x == this.callback.jsonArray.length()) {
            this.callback.listener.favoriesModel.addFavorites(this.callback.listHistory);
            TraktUtils.getTraktFavoriesShowToLocal(this.callback.listener.activity, this.callback.listener.finishCallback);
        }
    }
}
