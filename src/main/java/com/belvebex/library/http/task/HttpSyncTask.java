/*
 * Runs an HttpTask on whichever thread calls doInBackground and reports the outcome to the task's
 * OnHttpListener on the main thread. Every event goes through postProgress, which wraps it with
 * this instance in a message for one shared main-looper Handler. That handler calls
 * dispatchProgress, which decodes the event code and payload. Nothing in this class calls
 * onPreExecute or onCancelled, so the caller decides when they run.
 */
package com.belvebex.library.http.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvebex.library.http.HttpLog;
import com.belvebex.library.http.OnHttpListener;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpSyncTask {

    // event codes carried as the first progress value
    static final int EVENT_PROGRESS_DOWNLOAD = 1;
    static final int EVENT_PROGRESS_UPLOAD = 2;
    private static final int EVENT_SUCCESS = 3;
    private static final int EVENT_FAILURE = 4;

    /**
     * One static handler bound to the main looper serves every instance; each message carries its
     * own task, so no handler per instance is needed.
     */
    private static final MainHandler handler = new MainHandler();

    private HttpTask task;
    /**
     * Cancel flag for this wrapper, separate from the HttpTask's own flag; it blocks both the
     * queuing and the delivery of events.
     */
    private boolean cancelled = false;

    private ProgressListener bodyListener = new SyncBodyListener(this);
    private ProgressListener requestListener = new SyncRequestListener(this);

    public HttpSyncTask(HttpTask task) {
        this.task = task;
        this.task.setProgressListener(requestListener);
    }

    /**
     * Checked when posting so nothing new is queued after a cancel; dispatchProgress checks again
     * because messages queued before the cancel can still be delivered.
     */
    final void postProgress(Object... args) {
        if (isCancelled()) {
        } else {
            // Every message uses what = 0; the handler routes by the ProgressMessage in obj, not
            // by what.
            handler.obtainMessage(0, new ProgressMessage(this, args)).sendToTarget();
        }
    }

    /**
     * Runs on the main thread, called from MainHandler. values[0] is the event code; the rest is
     * total and written bytes for progress, the result string for success, or a Throwable for
     * failure.
     */
    protected final void dispatchProgress(Object... values) {
        if (isCancelled()) {
        } else {
            // The code goes through its string form, so the Integer 4 becomes "4" and then 4,
            // which selects EVENT_FAILURE.
            int event = Integer.valueOf(String.valueOf(values[0]));
            int httpWhat = task.getHttpWhat();
            OnHttpListener listener = task.getListener();
            if (listener == null) {
            } else {
                long bytesTotal;
                long bytesWritten;
                switch (event) {
                    case EVENT_PROGRESS_UPLOAD:
                        bytesTotal = Long.valueOf(String.valueOf(values[1]));
                        bytesWritten = Long.valueOf(String.valueOf(values[2]));
                        HttpLog.log("com.belvebex.library.http.task.HttpSyncTask", "onProgress # httpWhat = " + httpWhat + ", uploadProgress = " + bytesWritten + "/" + bytesTotal);
                        listener.onProgress(httpWhat, OnHttpListener.ProgressType.UPLOAD, bytesTotal, bytesWritten);
                        break;
                    case EVENT_PROGRESS_DOWNLOAD:
                        bytesTotal = Long.valueOf(String.valueOf(values[1]));
                        bytesWritten = Long.valueOf(String.valueOf(values[2]));
                        HttpLog.log("com.belvebex.library.http.task.HttpSyncTask", "onProgress # httpWhat = " + httpWhat + ", downloadProgress = " + bytesWritten + "/" + bytesTotal);
                        listener.onProgress(httpWhat, OnHttpListener.ProgressType.DOWNLOAD, bytesTotal, bytesWritten);
                        break;
                    case EVENT_SUCCESS:
                        HttpLog.log("com.belvebex.library.http.task.HttpSyncTask", "onSuccess # httpWhat = " + httpWhat + ", result = " + values[1]);
                        listener.onSuccess(httpWhat, String.valueOf(values[1]));
                        break;
                    case EVENT_FAILURE:
                        HttpLog.log("com.belvebex.library.http.task.HttpSyncTask", "onFailure # httpWhat = " + httpWhat, ((Throwable) values[1]));
                        listener.onFailure(httpWhat, ((Throwable) values[1]));
                        break;
                }
            }
        }
    }

    /**
     * Cancels the HttpTask first so its connection closes and the running stage ends, then marks
     * this wrapper so that pending and later events are dropped.
     */
    public void cancel() {
        task.cancel();
        cancelled = true;
    }

    public Object doInBackground(Object... params) {
        try {
            HttpResponse httpResponse = task.executeRequest();
            // An empty branch means a cancel or a null result ended the chain; control falls
            // through to the failure check.
            if (task.isCancelled() || httpResponse == null) {
            } else {
                HttpEntity entity = task.handleResponse(httpResponse);
                if (task.isCancelled() || entity == null) {
                } else {
                    String result = task.readEntity(entity, bodyListener);
                    if (task.isCancelled() || result == null) {
                    } else {
                        postProgress(EVENT_SUCCESS, result);
                        return result;
                    }
                }
            }
            // A cancelled run posts no failure; postProgress would drop it anyway once this
            // wrapper is cancelled too.
            if (!task.isCancelled()) {
                postProgress(EVENT_FAILURE, new IOException("数据读取失败"));
            }
        } catch (IOException ioe) {
            // IOExceptions from any stage, including bad statuses and too many redirects, become
            // the failure payload.
            postProgress(EVENT_FAILURE, ioe);
        }
        return null;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void onCancelled(Object o) {
        OnHttpListener listener = task.getListener();
        if (listener != null) {
            listener.onCancel(task.getHttpWhat());
        }
    }

    public void onPreExecute() {
        HttpLog.log("com.belvebex.library.http.task.HttpSyncTask", "onStart # httpWhat = " + task.getHttpWhat());
        // Called directly on the caller's thread, not through the handler, so onStart runs
        // wherever onPreExecute is invoked.
        task.getListener().onStart(task.getHttpWhat());
    }

    /**
     * Pairs the event arguments with the wrapper that owns them, so the shared handler knows which
     * instance to dispatch to.
     */
    private static final class ProgressMessage {
        final HttpSyncTask task;
        final Object[] args;

        ProgressMessage(HttpSyncTask task, Object... args) {
            this.task = task;
            this.args = args;
        }
    }

    private static final class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message msg) {
            ProgressMessage m = (ProgressMessage) msg.obj;
            m.task.dispatchProgress(m.args);
        }
    }

}
