package com.belvebex.library.http.task;

/**
 * Hands progress of writing the request body to HttpAsyncTask as its EVENT_PROGRESS_UPLOAD.
 */
final class AsyncRequestListener implements ProgressListener {

    private final HttpAsyncTask task;

    AsyncRequestListener(HttpAsyncTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long total, long completed, boolean done) {
        task.publishProgress(HttpAsyncTask.EVENT_PROGRESS_UPLOAD, total, completed);
    }

}
