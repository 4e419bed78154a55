/*
 * Downloads with HttpURLConnection, with 30-second connect and read timeouts; any IOException
 * gives null. On 200, the body stream comes back with the Content-Length, and closing it is left
 * to the caller.
 */
package com.belvebex.library.bitmap.fetcher;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 GET 下载 http/https 地址，响应码不是 200 时返回 null
 */
public class UrlBitmapFetcher implements BitmapFetcher {

    @Override
    public ContentInputStream getBitmapStream(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

            // getResponseCode sends the request and waits for the status line.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return null;
            }

            // getContentLength is -1 when the header is missing.
            return new ContentInputStream(connection.getInputStream(), connection.getContentLength());
        } catch (IOException e) {
            return null;
        }
    }
}
