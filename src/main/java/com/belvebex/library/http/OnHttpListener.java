package com.belvebex.library.http;

/**
 * Callbacks of one request, all on the main thread; what is the id the request was started with.
 * Only onSuccess and onFailure must be written.
 */
public abstract class OnHttpListener {

    public enum ProgressType {
        UPLOAD, DOWNLOAD
    }

    public void onStart(int what) {
    }

    public void onProgress(int what, ProgressType type, long total, long completed) {
    }

    public abstract void onSuccess(int what, String result);

    public abstract void onFailure(int what, Throwable error);

    public void onCancel(int what) {
    }

}
