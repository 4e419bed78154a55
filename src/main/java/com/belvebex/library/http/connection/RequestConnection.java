/*
 * Base for an open request connection. Its close calls the subclass's doClose inline off the main
 * thread, and on a new CloseThread when called on the Android main looper.
 */
package com.belvebex.library.http.connection;

import android.os.Looper;

import java.net.HttpURLConnection;

public abstract class RequestConnection {

    // Closing may block on the network, so it is moved off the main thread.
    public final void close() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new CloseThread().start();
        } else {
            doClose();
        }
    }

    public abstract void doClose();

    public HttpURLConnection getConnection() {
        return null;
    }

    /**
     * Holds the outer instance captured at construction and runs its doClose.
     */
    final class CloseThread extends Thread {

        private RequestConnection owner;

        CloseThread() {
            owner = RequestConnection.this;
        }

        @Override
        public final void run() {
            owner.doClose();
        }
    }

}
