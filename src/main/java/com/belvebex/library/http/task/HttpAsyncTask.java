/*
 * Runs an HttpTask in the library's AsyncTask and turns the outcome into calls on the task's
 * OnHttpListener. doInBackground calls the three stages in order (executeRequest, handleResponse,
 * readEntity) and checks cancellation after each one, then publishes a success or failure event.
 * onProgress decodes each published event by its first value and forwards it to the listener.
 * Upload and download progress come in through the two listener objects, and cancel stops the
 * HttpTask as well as this wrapper.
 */
package com.belvebex.library.http.task;

import com.belvebex.library.core.AsyncTask;
import com.belvebex.library.http.HttpLog;
import com.belvebex.library.http.OnHttpListener;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class HttpAsyncTask extends AsyncTask<Object, Object, Object> {

    // event codes carried as the first progress value
    static final int EVENT_PROGRESS_DOWNLOAD = 1;
    /**
     * The two progress codes are package-visible so other classes in this package can publish
     * them; success and failure are only published from here.
     */
    static final int EVENT_PROGRESS_UPLOAD = 2;
    private static final int EVENT_SUCCESS = 3;
    private static final int EVENT_FAILURE = 4;

    private HttpTask task;

    /**
     * bodyListener is given to readEntity for progress on the response body; requestListener is
     * set on the HttpTask by the constructor, and executeRequest passes it on when it opens the
     * connection.
     */
    private ProgressListener bodyListener = new AsyncBodyListener(this);
    private ProgressListener requestListener = new AsyncRequestListener(this);

    public HttpAsyncTask(HttpTask task) {
        this.task = task;
        this.task.setProgressListener(requestListener);
    }

    @Override
    public void cancel() {
        // Cancelling the HttpTask first sets its flag and closes any open connection, so the
        // stages in doInBackground stop and return.
        task.cancel();
        super.cancel();
    }

    @Override
    protected Object doInBackground(Object... params) {
        try {
            HttpResponse httpResponse = task.executeRequest();
            // Each empty branch means "stop here": a cancel or a null result at any stage skips
            // the later stages and falls through to the failure check below.
            if (task.isCancelled() || httpResponse == null) {
            } else {
                HttpEntity entity = task.handleResponse(httpResponse);
                if (task.isCancelled() || entity == null) {
                } else {
                    String result = task.readEntity(entity, bodyListener);
                    if (task.isCancelled() || result == null) {
                    } else {
                        publishProgress(EVENT_SUCCESS, result);
                        return result;
                    }
                }
            }
            // After a cancel no failure is published, so a cancelled request never reaches
            // onFailure.
            if (!task.isCancelled()) {
                publishProgress(EVENT_FAILURE, new IOException("数据读取失败"));
            }
        } catch (IOException ioe) {
            // An IOException from any stage is published as the failure payload, including the one
            // handleResponse throws for a status of 300 or more that it does not follow as a
            // redirect.
            publishProgress(EVENT_FAILURE, ioe);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        HttpLog.log("com.belvebex.library.http.task.HttpAsyncTask", "onStart # httpWhat = " + task.getHttpWhat());
        task.getListener().onStart(task.getHttpWhat());
    }

    @Override
    protected void onCancelled(Object o) {
        OnHttpListener listener = task.getListener();
        if (listener != null) {
            listener.onCancel(task.getHttpWhat());
        }
    }

    @Override
    protected void onProgress(Object... values) {
        // Events that arrive after this wrapper is cancelled are dropped.
        if (isCancelled()) {
        } else {
            // The event code arrives as an Object and is converted through its string form, so any
            // boxed number works: the Integer 3 becomes "3" and then 3, which selects
            // EVENT_SUCCESS.
            int event = Integer.valueOf(String.valueOf(values[0]));
            int httpWhat = task.getHttpWhat();
            OnHttpListener listener = task.getListener();
            // With no listener set, every event is dropped without notice.
            if (listener == null) {
            } else {
                long bytesTotal;
                long bytesWritten;
                switch (event) {
                    case EVENT_PROGRESS_UPLOAD:
                        // For progress events, values[1] is the total and values[2] is the count
                        // written so far; both are parsed into longs through their string form.
                        bytesTotal = Long.valueOf(String.valueOf(values[1]));
                        bytesWritten = Long.valueOf(String.valueOf(values[2]));
                        HttpLog.log("com.belvebex.library.http.task.HttpAsyncTask", "onProgress # httpWhat = " + httpWhat + ", uploadProgress = " + bytesWritten + "/" + bytesTotal);
                        listener.onProgress(httpWhat, OnHttpListener.ProgressType.UPLOAD, bytesTotal, bytesWritten);
                        break;
                    case EVENT_PROGRESS_DOWNLOAD:
                        bytesTotal = Long.valueOf(String.valueOf(values[1]));
                        bytesWritten = Long.valueOf(String.valueOf(values[2]));
                        HttpLog.log("com.belvebex.library.http.task.HttpAsyncTask", "onProgress # httpWhat = " + httpWhat + ", downloadProgress = " + bytesWritten + "/" + bytesTotal);
                        listener.onProgress(httpWhat, OnHttpListener.ProgressType.DOWNLOAD, bytesTotal, bytesWritten);
                        break;
                    case EVENT_SUCCESS:
                        HttpLog.log("com.belvebex.library.http.task.HttpAsyncTask", "onSuccess # httpWhat = " + httpWhat + ", result = " + values[1]);
                        listener.onSuccess(httpWhat, String.valueOf(values[1]));
                        break;
                    case EVENT_FAILURE:
                        HttpLog.log("com.belvebex.library.http.task.HttpAsyncTask", "onFailure # httpWhat = " + httpWhat, ((Throwable) values[1]));
                        listener.onFailure(httpWhat, ((Throwable) values[1]));
                        break;
                }
            }
        }
    }

}
