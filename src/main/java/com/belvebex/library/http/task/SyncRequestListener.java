package com.belvebex.library.http.task;

/**
 * Hands progress of writing the request body to HttpSyncTask as its EVENT_PROGRESS_UPLOAD.
 */
final class SyncRequestListener implements ProgressListener {

    private final HttpSyncTask task;

    SyncRequestListener(HttpSyncTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long total, long completed, boolean done) {
        task.postProgress(HttpSyncTask.EVENT_PROGRESS_UPLOAD, total, completed);
    }

}
