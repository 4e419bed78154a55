package com.belvebex.library.http.task;

/**
 * Hands progress of reading the response body to HttpAsyncTask as its EVENT_PROGRESS_DOWNLOAD.
 */
final class AsyncBodyListener implements ProgressListener {

    private final HttpAsyncTask task;

    AsyncBodyListener(HttpAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long total, long completed, boolean done) {
        task.publishProgress(HttpAsyncTask.EVENT_PROGRESS_DOWNLOAD, total, completed);
    }

}
