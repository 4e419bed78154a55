/*
 * Contract for a transport: openConnection prepares and sends a request, then buildResponse turns
 * that same RequestConnection into an Apache HttpResponse.
 */
package com.belvebex.library.http.connection;

import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.params.HttpParams;
import com.belvebex.library.http.task.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.HttpEntityWrapper;

public interface HttpStack {

    RequestConnection openConnection(HttpHeader header, HttpParams params, ProgressListener progressListener) throws IOException;

    HttpResponse buildResponse(RequestConnection requestConnection) throws IOException;

    /**
     * Entity wrapper whose getContent wraps a fresh GZIPInputStream around the wrapped stream on
     * each call, so readers see decompressed bytes; getContentLength still reports the wrapped,
     * compressed length.
     */
    final class GzipEntity extends HttpEntityWrapper {

        public GzipEntity(HttpEntity httpEntity) {
            super(httpEntity);
        }

        @Override
        public final InputStream getContent() throws IOException {
            return new GZIPInputStream(this.wrappedEntity.getContent());
        }

        @Override
        public final long getContentLength() {
            return this.wrappedEntity.getContentLength();
        }

    }

}
