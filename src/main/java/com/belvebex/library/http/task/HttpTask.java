/*
 * Holds one HTTP request (stack, headers and parameters) and performs it in stages that a wrapper
 * calls in order. executeRequest opens a connection and builds the response. handleResponse
 * follows up to ten 301/302 redirects and returns the entity for a status below 300. readEntity
 * reads the body into a string using the parameters' encoding. The volatile cancelled flag is
 * shared across threads: cancel sets it and closes the current connection, and each stage returns
 * null once it is set.
 */
package com.belvebex.library.http.task;

import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.HttpLog;
import com.belvebex.library.http.OnHttpListener;
import com.belvebex.library.http.connection.HttpStack;
import com.belvebex.library.http.connection.RequestConnection;
import com.belvebex.library.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

public class HttpTask {

    private volatile boolean cancelled = false;
    /**
     * Stays -1 until setWhatAndListener is called; it is passed to every listener callback to
     * identify the request.
     */
    private int httpWhat = -1;
    private OnHttpListener listener;

    private HttpStack httpStack;
    private HttpHeader header;
    private HttpParams params;
    /**
     * Set by a wrapper and passed to the stack each time a connection opens, including connections
     * opened for redirects.
     */
    private ProgressListener progressListener;

    /**
     * The most recently opened connection, kept so cancel can close it; each redirect replaces it.
     */
    private RequestConnection request;

    public HttpTask(HttpStack httpStack, HttpHeader header, HttpParams params) {
        this.httpStack = httpStack;
        this.header = header;
        this.params = params;
    }

    public final int getHttpWhat() {
        return httpWhat;
    }

    /**
     * Subclasses can override this to send the body elsewhere, as DownloadTask does. Returns null
     * for a null entity or a cancel before or during the read.
     */
    public String readEntity(HttpEntity entity, ProgressListener bodyListener) throws IOException {
        if (entity == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream is = entity.getContent();
        // total is -1 when the length is unknown; the listener receives it as is.
        long total = entity.getContentLength();
        long completed = 0;
        try {
            if (cancelled) {
                return null;
            }
            byte[] buffer = new byte[1024];
            // Cancellation is checked after each chunk of up to 1024 bytes, so a cancel ends the
            // read within one chunk.
            for (int read; (read = is.read(buffer)) != -1; ) {
                baos.write(buffer, 0, read);
                completed += read;
                bodyListener.onProgress(total, completed, false);
                if (cancelled) {
                    return null;
                }
            }
            bodyListener.onProgress(total, completed, true);
            byte[] result = baos.toByteArray();
            // The whole body is buffered first and decoded once with the encoding from params, so
            // multi-byte characters split across chunks still decode correctly.
            return new String(result, params.getEncode());
        } finally {
            try {
                baos.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public final HttpEntity handleResponse(HttpResponse httpResponse) throws IOException {
        // redirects counts the redirects already followed; each pass of the loop inspects one
        // response.
        for (int redirects = 0; ; redirects++) {
            if (httpResponse == null) {
                return null;
            }
            StatusLine statusLine = httpResponse.getStatusLine();
            HttpLog.log("com.belvebex.library.http.task.HttpTask", "httpResponse # statusLine = " + statusLine.toString());
            int statusCode = statusLine.getStatusCode();
            // Any status below 300 returns the entity, for example 200 or 204; the entity may be
            // null for bodiless responses.
            if (statusCode < 300) {
                return httpResponse.getEntity();
            }
            // A 302 with a Location header is followed while redirects is below 10; if the 11th
            // response is another redirect, it throws with the status line. Codes such as 303,
            // 307, 404 or 500 throw at once.
            if ((statusCode != 301 && statusCode != 302) || !httpResponse.containsHeader("Location") || redirects >= 10) {
                throw new IOException(statusLine.toString());
            } else {
                String redirectUrl = httpResponse.getFirstHeader("Location").getValue();
                // Writing the new URL into params is how the next executeRequest targets the
                // redirect location.
                params.setHttpUrl(redirectUrl);
                if (httpResponse.containsHeader("Set-Cookie")) {
                    // Only the first Set-Cookie value is carried over, as a Cookie header on the
                    // redirected request.
                    header.addHeader("Cookie", httpResponse.getFirstHeader("Set-Cookie").getValue());
                }
                // Returns null if cancelled, and the null check at the top of the loop then ends
                // with null.
                httpResponse = executeRequest();
            }
        }
    }

    public final void setWhatAndListener(int httpWhat, OnHttpListener listener) {
        this.httpWhat = httpWhat;
        this.listener = listener;
    }

    final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public final OnHttpListener getListener() {
        return listener;
    }

    public final void cancel() {
        cancelled = true;
        // Closing the current connection lets an in-flight request end instead of running to
        // completion.
        if (request != null) {
            request.close();
        }
        HttpLog.log("com.belvebex.library.http.task.HttpTask", "cancel # httpWhat = " + httpWhat);
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final HttpResponse executeRequest() throws IOException {
        if (cancelled) {
            return null;
        }
        request = httpStack.openConnection(header, params, progressListener);
        HttpResponse httpResponse;
        // A cancel can arrive while the connection is opening; checking again avoids building a
        // response from a connection that cancel has already closed.
        if (cancelled) {
            httpResponse = null;
        } else {
            httpResponse = httpStack.buildResponse(request);
        }
        return httpResponse;
    }

}
