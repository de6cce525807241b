/*
 * Records the currently selected subtitle under the callback's language, on a thread started by
 * SubtitleJsonCallback. It adds the subtitle to the activity's in-memory language groups and
 * stores it in the database with a prefixed id and file name. It then saves the choice and
 * settings through AppSettings. Last, it posts LanguageLabelUpdater to refresh the labels on the
 * UI thread.
 */
package com.movie.plus.View.Activity;

import com.movie.plus.FetchData.Database.SubtitleDao;
import com.movie.plus.FetchData.Model.TittleLanguageChildren;
import com.movie.plus.FetchData.Model.TittleLanguageParent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;

final class SubtitleSaveTask implements Runnable {

    final SubtitleJsonCallback callback;

    SubtitleSaveTask(SubtitleJsonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // A new language gets its own group holding just this subtitle. For a known language, the
        // subtitle goes into each matching group only if it is not already there, so a repeat does
        // not duplicate it.
        if (!callback.activity.hasLanguage(callback.language)) {
            List<TittleLanguageChildren> languageParent = new ArrayList<>();
            languageParent.add(new TittleLanguageChildren(callback.activity.selectedSubtitle));
            callback.activity.languageGroups.add(new TittleLanguageParent(callback.language, languageParent));
        } else {
            for (int i = 0; i < callback.activity.languageGroups.size(); i++) {
                if (callback.activity.languageGroups.get(i).getLanguage().equals(callback.language)) {
                    if (!callback.activity.containsLanguageChild(callback.activity.languageGroups.get(i).getItems(), callback.activity.selectedSubtitle))
                        callback.activity.languageGroups.get(i).getItems().add(new TittleLanguageChildren(callback.activity.selectedSubtitle));
                }
            }
        }

        SubtitleDao subtitleDao = new SubtitleDao(callback.activity);
        // Same name SubtitleJsonCallback saves under; prefix "p", alias "en" and id "42" give
        // "p_en_42.srt".
        String modFileName = callback.prefix + "_" + callback.activity.selectedSubtitle.alias + "_" + callback.activity.selectedSubtitle.idSubFile + ".srt";

        String orgId = callback.activity.selectedSubtitle.getIdSubFile();
        // The database row gets the prefixed id, so "42" is stored as "p_42", while the in-memory
        // entry gets "42" back once the insert is done.
        callback.activity.selectedSubtitle.setIdSubFile(callback.prefix + "_" + orgId);

        subtitleDao.insertSubtitle(callback.language, callback.activity.selectedSubtitle, modFileName);

        // restore the original subtitle id
        callback.activity.selectedSubtitle.setIdSubFile(orgId);

        // Three settings writes, in order: the selection for this stream key, the language, then
        // the full subtitle settings with the switch state and the fixed value "yes".
        AppSettings.getInstance(callback.activity).saveSubtitleSelection(callback.activity, callback.activity.streamKey, callback.activity.selectedSubtitle, callback.language);
        AppSettings.getInstance(callback.activity.getApplicationContext()).saveLanguage(callback.activity, callback.language);
        AppSettings.getInstance(callback.activity.getApplicationContext()).saveSubtitleSettings(
                callback.activity, callback.activity.streamKey, callback.activity.selectedSubtitle, callback.language,
                callback.activity.subtitleSwitch.isChecked(), "yes");
        // Label updates touch views, so they are posted to the UI thread after all saving is done.
        callback.activity.runOnUiThread(new LanguageLabelUpdater(this));
    }
}
