/*
 * Wraps the HttpURLConnection built by HttpUrlStack so that buildResponse can reach it through
 * getConnection and close can release it.
 */
package com.belvebex.library.http.connection;

import java.net.HttpURLConnection;

public final class UrlRequestConnection extends RequestConnection {

    private HttpURLConnection connection;

    public UrlRequestConnection(HttpURLConnection httpURLConnection) {
        super();
        this.connection = httpURLConnection;
    }

    /**
     * Any failure while closing the body is swallowed; the connection is disconnected either way.
     */
    @Override
    public final void doClose() {
        if (connection != null) {
            try {
                // On an error reply getInputStream throws again, and the empty catch goes straight
                // on to disconnect.
                connection.getInputStream().close();
            } catch (Exception e) {

            }
            connection.disconnect();
        }
    }

    @Override
    public final HttpURLConnection getConnection() {
        return connection;
    }

}
