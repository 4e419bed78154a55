/*
 * Entry point that turns HttpParams into request tasks. A task is either queued at once on a
 * shared thread pool or handed back unstarted for synchronous use. Both paths prepare a request
 * the same way: the handler's default headers are added into the per-request header, a missing
 * encoding is filled with UTF-8, and the task type is chosen by method, DownloadTask for DOWNLOAD
 * and HttpTask otherwise. The instance, its HttpUrlStack and the executor are shared statically,
 * so changes made through setHeader or setThreadExecutor apply to every later request.
 */
package com.belvebex.library.http;

import com.belvebex.library.core.ThreadExecutor;
import com.belvebex.library.http.connection.HttpStack;
import com.belvebex.library.http.connection.HttpUrlStack;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.DownloadTask;
import com.belvebex.library.http.task.HttpAsyncTask;
import com.belvebex.library.http.task.HttpSyncTask;
import com.belvebex.library.http.task.HttpTask;

public class HttpHandler {

    private static HttpHandler instance;
    /**
     * Read at each async submission, so replacing it through setThreadExecutor affects only tasks
     * submitted afterwards.
     */
    private static ThreadExecutor threadExecutor = ThreadExecutor.newFixedThreadPool(3, 10);

    private HttpHeader header = new HttpHeader();
    private String encoding = "UTF-8";

    private HttpStack httpStack;

    public static void configDebug(boolean debug) {
        HttpLog.debug = debug;
    }

    /**
     * Builds the instance and its HttpUrlStack on the first call only; later calls return that
     * same object, so the stack is never replaced.
     */
    public static HttpHandler create() {
        if (instance == null) {
            instance = new HttpHandler();
            instance.httpStack = new HttpUrlStack();
        }
        return instance;
    }

    public static ThreadExecutor getThreadExecutor() {
        return threadExecutor;
    }

    public static void setThreadExecutor(ThreadExecutor threadExecutor) {
        HttpHandler.threadExecutor = threadExecutor;
    }

    public HttpHeader getHeader() {
        return header;
    }

    public HttpAsyncTask httpTask(HttpParams params) {
        return httpTask(params, null, -1, null);
    }

    public HttpAsyncTask httpTask(HttpParams params, int what, OnHttpListener listener) {
        return httpTask(params, null, what, listener);
    }

    public HttpAsyncTask httpTask(HttpParams params, HttpHeader header) {
        return httpTask(params, header, -1, null);
    }

    /**
     * The shorter overloads land here, passing a null header, a what of -1 and a null listener for
     * anything they omit. The passed params object is changed in place when its encoding is unset.
     */
    public HttpAsyncTask httpTask(HttpParams params, HttpHeader header, int what, OnHttpListener listener) {
        if (header == null) {
            header = new HttpHeader();
        }
        header.addHeader(this.header);

        if (params.getEncode() == null) {
            params.setEncode(encoding);
        }

        HttpTask requestTask;

        if (params.getHttpMethod() == HttpParams.HttpMethod.DOWNLOAD) {
            requestTask = new DownloadTask(httpStack, header, params);
        } else {
            requestTask = new HttpTask(httpStack, header, params);
        }
        requestTask.setWhatAndListener(what, listener);

        HttpAsyncTask task = new HttpAsyncTask(requestTask);

        // Starts the task on the static executor before returning it, so the caller gets a handle
        // to a request that is already queued.
        task.executeOnExecutor(threadExecutor);

        return task;
    }

    public HttpAsyncTask httpTask(HttpParams params, OnHttpListener listener) {
        return httpTask(params, null, -1, listener);
    }

    public HttpSyncTask httpTaskSync(HttpParams params) {
        return httpTaskSync(params, null, -1, null);
    }

    public HttpSyncTask httpTaskSync(HttpParams params, int what, OnHttpListener listener) {
        return httpTaskSync(params, null, what, listener);
    }

    public HttpSyncTask httpTaskSync(HttpParams params, HttpHeader header) {
        return httpTaskSync(params, header, -1, null);
    }

    public HttpSyncTask httpTaskSync(HttpParams params, HttpHeader header, int what, OnHttpListener listener) {
        if (header == null) {
            header = new HttpHeader();
        }
        header.addHeader(this.header);

        if (params.getEncode() == null) {
            params.setEncode(encoding);
        }

        HttpTask requestTask;
        if (params.getHttpMethod() == HttpParams.HttpMethod.DOWNLOAD) {
            requestTask = new DownloadTask(httpStack, header, params);
        } else {
            requestTask = new HttpTask(httpStack, header, params);
        }
        requestTask.setWhatAndListener(what, listener);

        // Unlike the async path, nothing is executed here; the task is only constructed and
        // returned.
        return new HttpSyncTask(requestTask);
    }

    public HttpSyncTask httpTaskSync(HttpParams params, OnHttpListener listener) {
        return httpTaskSync(params, null, -1, listener);
    }

    public void setHeader(HttpHeader header) {
        this.header = header;
    }

}
