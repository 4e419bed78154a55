package com.belvebex.library.http.task;

/**
 * Told how many of total bytes are written or read; done is true on the last call.
 */
public interface ProgressListener {

    void onProgress(long total, long completed, boolean done);

}
