/*
 * Completes one history movie entry on the UI thread: bumps the shared counter, sets cover and
 * tmdb id on the entry, and keeps it unless the block check matches. The run that brings the count
 * to the array length saves the list and starts the show history step.
 */
package com.movie.plus.Utils;

import com.movie.plus.FetchData.Model.FetchInfoModel;

class HistoryCoverRunnable implements Runnable {
    public final HistoryCoverCallback callback;
    public final String cover;
    public final String tmdbId;

    public HistoryCoverRunnable(HistoryCoverCallback callback, String cover, String tmdbId) {
        this.callback = callback;
        this.cover = cover;
        this.tmdbId = tmdbId;
    }

    @Override
    public void run() {
        // Counted before the block check, so blocked entries still move the sync toward its end.
        int x = ((Integer) this.callback.checkStop.get("checkStop")) + 1;
        this.callback.checkStop.put("checkStop", x);
        this.callback.info.setCover(this.cover);
        this.callback.info.setTmdb(this.tmdbId);
        if (!FetchInfoModel.getInstance().checkBlockTraktTmdb(true, new StringBuilder().append("").append(this.callback.finalTrakt).toString(), this.tmdbId)) {
            this.callback.listHistory.add(this.callback.info);
        }

        if (x == this.callback.jsonArray.length()) {
            this.callback.listener.historyModel.addHistoryList(this.callback.listHistory);
            TraktUtils.getTraktHistoryShowToLocal(this.callback.listener.requestQueue, this.callback.listener.activity, this.callback.listener.finishCallback);
        }
    }
}
