package com.belvebex.library.http.task;

/**
 * Hands progress of reading the response body to HttpSyncTask as its EVENT_PROGRESS_DOWNLOAD.
 */
final class SyncBodyListener implements ProgressListener {

    private final HttpSyncTask task;

    SyncBodyListener(HttpSyncTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long total, long completed, boolean done) {
        task.postProgress(HttpSyncTask.EVENT_PROGRESS_DOWNLOAD, total, completed);
    }

}
