package com.belvebex.library.http.connection;

import java.net.HttpURLConnection;

public final class UrlRequestConnection extends RequestConnection {

    private HttpURLConnection connection;

    public UrlRequestConnection(HttpURLConnection httpURLConnection) {
        super();
        this.connection = httpURLConnection;
    }

    /**
     * Any failure while closing is swallowed; if getInputStream throws, disconnect is skipped.
     */
    @Override
    public final void doClose() {
        if (connection != null) {
            try {
                connection.getInputStream().close();
                connection.disconnect();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public final HttpURLConnection getConnection() {
        return connection;
    }

}
