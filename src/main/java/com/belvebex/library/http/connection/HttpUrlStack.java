/*
 * Sends requests over java.net.HttpURLConnection and converts the replies into Apache HttpResponse
 * objects. openConnection sets timeouts, headers and method, and for POST and UPLOAD it also
 * writes the body. buildResponse reads the status, wraps the body stream as the entity (unpacking
 * gzip) and copies the reply headers. The two calls share only the HttpURLConnection held in the
 * UrlRequestConnection, so buildResponse must be given what openConnection returned. Two nested
 * classes defer hostname and certificate checks to the platform defaults.
 */
package com.belvebex.library.http.connection;

import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.HttpLog;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

public final class HttpUrlStack implements HttpStack {

    /**
     * HttpURLConnection throws from getInputStream for error statuses such as 404, so the error
     * stream is used instead; it may be null when the server sent no body. A content length of -1
     * means the size is unknown.
     */
    private static HttpEntity toEntity(HttpURLConnection httpURLConnection) {
        BasicHttpEntity httpEntity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = httpURLConnection.getInputStream();
        } catch (IOException e) {
            inputStream = httpURLConnection.getErrorStream();
        }

        httpEntity.setContent(inputStream);
        httpEntity.setContentLength(httpURLConnection.getContentLength());
        httpEntity.setContentEncoding(httpURLConnection.getContentEncoding());
        httpEntity.setContentType(httpURLConnection.getContentType());

        // Checks each element of the Content-Encoding header. A reply with Content-Encoding: gzip
        // is wrapped in GzipEntity so callers read plain bytes; any other value is returned as is.
        Header contentEncoding = httpEntity.getContentEncoding();
        if (contentEncoding != null) {
            HeaderElement[] headerElements = contentEncoding.getElements();
            for (HeaderElement headerElement : headerElements) {
                if (headerElement.getName().equalsIgnoreCase("gzip")) {
                    return new GzipEntity(httpEntity);
                }
            }
        }
        return httpEntity;
    }

    /**
     * A null entity writes nothing and leaves the request without output. The entity must carry a
     * content type, since its name and value become a request property.
     */
    private static void writeEntity(HttpURLConnection httpURLConnection, HttpEntity httpEntity) throws IOException {
        if (httpEntity != null) {
            httpEntity = new HttpStack.GzipEntity(httpEntity);
            httpURLConnection.setDoOutput(true);
            // A chunk length of 0 uses the platform default chunk size; bodies are sent chunked
            // without a Content-Length. Set only here: a request without a body in streaming mode
            // fails on the JDK's HttpURLConnection.
            httpURLConnection.setChunkedStreamingMode(0);
            httpURLConnection.addRequestProperty(httpEntity.getContentType().getName(),
                    httpEntity.getContentType().getValue());

            // Getting the output stream connects, so every request property must already be set;
            // openConnection adds its headers before calling this.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                httpEntity.writeTo(outputStream);
            } catch (IOException e) {
                httpURLConnection.disconnect();
                throw e;
            } finally {
                outputStream.close();
            }
        }
    }

    @Override
    public final RequestConnection openConnection(HttpHeader header, HttpParams params,
                                                  ProgressListener progressListener) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(params.getConnectUrl()).openConnection();
        // Connect and read each time out after 60000 ms, that is one minute.
        httpURLConnection.setConnectTimeout(60000);
        httpURLConnection.setReadTimeout(60000);
        httpURLConnection.setUseCaches(false);
        httpURLConnection.setDoInput(true);

        // Added to the passed header object itself before the copy loop, so every request
        // advertises gzip and toEntity can unpack the reply.
        header.addHeader("Accept-Encoding", "gzip");
        for (String headerName : header.nameSet()) {
            String headerValue = header.getHeader(headerName);
            httpURLConnection.addRequestProperty(headerName, headerValue);
            HttpLog.log("com.belvebex.library.http.client.HttpUrlStack", "Header # " + headerName + " = "
                    + headerValue);
        }

        // POST sends the URL-encoded form entity and UPLOAD sends a multipart entity that reports
        // to progressListener, both as POST. GET and DOWNLOAD send no body, so for them the
        // connection is made by the getResponseCode call in buildResponse.
        switch (params.getHttpMethod()) {
            case POST:
                httpURLConnection.setRequestMethod("POST");
                writeEntity(httpURLConnection, params.getEncodedFormEntity());
                break;
            case GET:
                httpURLConnection.setRequestMethod("GET");
                break;
            case UPLOAD:
                httpURLConnection.setRequestMethod("POST");
                writeEntity(httpURLConnection, params.getMultipartEntity(progressListener));
                break;
            case DOWNLOAD:
                httpURLConnection.setRequestMethod("GET");
        }

        return new UrlRequestConnection(httpURLConnection);
    }

    @Override
    public final HttpResponse buildResponse(RequestConnection requestConnection) throws IOException {
        HttpURLConnection httpURLConnection = requestConnection.getConnection();
        // -1 is both the starting value and what getResponseCode returns for a reply that is not
        // valid HTTP. Any exception also leaves it at -1, and all three cases end in the
        // IOException below.
        int responseCode = -1;
        try {
            responseCode = httpURLConnection.getResponseCode();
        } catch (Exception e) {

        }

        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        } else {
            // The protocol version is fixed at HTTP/1.1 rather than read from the reply.
            BasicStatusLine statusLine = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1),
                    responseCode, httpURLConnection.getResponseMessage());
            HttpResponse response = new BasicHttpResponse(statusLine);
            response.setEntity(toEntity(httpURLConnection));

            if (httpURLConnection.getHeaderFields() != null) {
                // getHeaderFields keys the status line under null, which the key check skips. Only
                // the first value of each header is copied, so two Set-Cookie lines yield one
                // header.
                for (Map.Entry<String, List<String>> header : httpURLConnection.getHeaderFields().entrySet()) {
                    if (header != null && header.getKey() != null) {
                        response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
                    }
                }
            }
            return response;
        }
    }

    /**
     * Defers to the platform default verifier.
     */
    public final class PlatformHostnameVerifier implements HostnameVerifier {

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    }

    /**
     * Delegates every check to the first X509TrustManager of the platform default factory, and
     * records the first chain that passes a check.
     */
    public final class PlatformTrustManager implements X509TrustManager {

        private X509Certificate[] firstChain;

        private X509TrustManager platformManager;

        /**
         * Looked up once and cached; init with a null KeyStore selects the platform default trust
         * store. Lookup failures and a factory with no X509TrustManager both surface as
         * CertificateException.
         */
        private X509TrustManager platformManager() throws CertificateException {
            if (platformManager == null) {
                try {
                    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    factory.init((KeyStore) null);
                    for (TrustManager trustManager : factory.getTrustManagers()) {
                        if (trustManager instanceof X509TrustManager) {
                            platformManager = (X509TrustManager) trustManager;
                            break;
                        }
                    }
                } catch (GeneralSecurityException e) {
                    throw new CertificateException(e);
                }
                if (platformManager == null) {
                    throw new CertificateException("No X509TrustManager available");
                }
            }
            return platformManager;
        }

        @Override
        public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformManager().checkClientTrusted(chain, authType);
            if (firstChain == null) {
                this.firstChain = chain;
            }
        }

        @Override
        public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformManager().checkServerTrusted(chain, authType);
            if (firstChain == null) {
                this.firstChain = chain;
            }
        }

        @Override
        public final X509Certificate[] getAcceptedIssuers() {
            // If the platform manager cannot be obtained, an empty issuer array is returned
            // instead of an exception.
            try {
                return platformManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                return new X509Certificate[0];
            }
        }

    }

}
