package com.belvebex.library.http.params;

import com.belvebex.library.http.task.ProgressListener;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

/**
 * Url, method and parameters of one request. Parameters keep the order they were put in; a value
 * is sent as its text, a File value only as a file part of an UPLOAD.
 */
public class HttpParams {

    /**
     * UPLOAD is a POST with a multipart body, DOWNLOAD a GET whose body goes to the download file.
     */
    public enum HttpMethod {
        GET, POST, UPLOAD, DOWNLOAD
    }

    private String httpUrl;
    /**
     * POST unless another method is given.
     */
    private HttpMethod httpMethod = HttpMethod.POST;
    /**
     * Null until setEncode; getMultipartEntity needs it set, since Charset.forName rejects null.
     */
    private String encode;
    private File downloadFile;

    private LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

    public HttpParams() {
    }

    public HttpParams(String httpUrl, HttpMethod httpMethod) {
        this.httpUrl = httpUrl;
        this.httpMethod = httpMethod;
    }

    /** A null value is left out of the request. */
    public void put(String key, Object value) {
        // Putting an existing key again replaces its value but keeps its first position.
        if (value != null)
            params.put(key, value);
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public File getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(File downloadFile) {
        this.downloadFile = downloadFile;
    }

    /**
     * GET and DOWNLOAD carry the parameters in the query string; POST and UPLOAD send them in
     * the body, so their url is used as it is.
     */
    public String getConnectUrl() {
        if ((httpMethod == HttpMethod.GET || httpMethod == HttpMethod.DOWNLOAD) && !params.isEmpty()) {
            // Example: url a?x=1 with b=2 gives a?x=1&b=2; url a gives a?b=2.
            return httpUrl + (httpUrl.contains("?") ? "&" : "?") + URLEncodedUtils.format(getNameValuePairs(), encode);
        }
        return httpUrl;
    }

    public HttpEntity getEncodedFormEntity() throws UnsupportedEncodingException {
        return new UrlEncodedFormEntity(getNameValuePairs(), encode);
    }

    /**
     * The multipart body of an UPLOAD; progressListener is told of every chunk written.
     */
    public HttpEntity getMultipartEntity(ProgressListener progressListener) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create()
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                .setCharset(Charset.forName(encode));
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // A File value becomes a binary part named by its key; any other value is sent as
            // text/plain in encode.
            if (param.getValue() instanceof File) {
                builder.addBinaryBody(param.getKey(), (File) param.getValue());
            } else {
                builder.addTextBody(param.getKey(), String.valueOf(param.getValue()),
                        ContentType.create("text/plain", encode));
            }
        }
        return new ProgressEntity(builder.build(), progressListener);
    }

    private List<NameValuePair> getNameValuePairs() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // String.valueOf gives a File's path here, so outside UPLOAD a File is sent as text.
            pairs.add(new BasicNameValuePair(param.getKey(), String.valueOf(param.getValue())));
        }
        return pairs;
    }

    private static final class ProgressEntity extends HttpEntityWrapper {

        private final ProgressListener progressListener;

        ProgressEntity(HttpEntity httpEntity, ProgressListener progressListener) {
            super(httpEntity);
            this.progressListener = progressListener;
        }

        @Override
        public void writeTo(OutputStream outputStream) throws IOException {
            // Negative when the length is unknown; the done flag then never becomes true.
            final long total = getContentLength();
            OutputStream counting = new FilterOutputStream(outputStream) {
                private long completed = 0;

                // Overridden because FilterOutputStream writes arrays byte by byte; single bytes
                // through write(int) are not counted.
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    completed += len;
                    // Called after every chunk on the writing thread; the third argument is true
                    // once completed reaches total.
                    progressListener.onProgress(total, completed, completed == total);
                }
            };
            wrappedEntity.writeTo(counting);
            // Pushes out bytes still buffered in the wrapped stream.
            counting.flush();
        }

    }

}
