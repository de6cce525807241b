// Stand-in for Fetch2's Fetch (not served): the download manager the app's download screens drive. Impl.getInstance
// gives one working manager per process (see FetchImpl): it downloads over HTTP(S) into the request's file, reports
// progress, and pauses, resumes, retries and removes downloads.
package com.tonyodev.fetch2;

import java.util.List;

import unnamed.ValueCallback;

public interface Fetch {
    void enqueue(Request request, ValueCallback<Request> onEnqueued, ValueCallback<Error> onError);

    void pause(int id);

    void resume(int id);

    void retry(int id);

    void remove(int id);

    void getDownload(int id, ValueCallback<Download> callback);

    void getDownloads(ValueCallback<List<Download>> callback);

    void addListener(FetchListener listener);

    void removeListener(FetchListener listener);

    class Impl {
        private static FetchImpl instance;

        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            if (instance == null) {
                instance = new FetchImpl(configuration);
            }
            return instance;
        }
    }
}
