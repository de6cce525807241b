/*
 * On the UI thread, fetches the non-zip subtitle link chosen in SubtitleLoadTask into the
 * activity's subtitle file name, passing on its showNow flag.
 */
package com.movie.plus.View.Activity;

final class SubtitleLinkApplyTask implements Runnable {

    private final SubtitleLoadTask loadTask;

    SubtitleLinkApplyTask(SubtitleLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        loadTask.activity.fetchSubtitle(loadTask.child.getSubTittleLink(), loadTask.activity.subtitleFileName, loadTask.showNow);
    }
}
