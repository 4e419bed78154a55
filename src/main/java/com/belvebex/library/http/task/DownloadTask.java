/*
 * Streams a response body into the download file named by the request parameters, where the base
 * class would buffer it as text, and returns that file's absolute path as the result string.
 * Progress goes to the body listener after every chunk and once more at the end; a cancel stops
 * the copy and returns null.
 */
package com.belvebex.library.http.task;

import com.belvebex.library.http.HttpHeader;
import com.belvebex.library.http.connection.HttpStack;
import com.belvebex.library.http.params.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public final class DownloadTask extends HttpTask {

    /**
     * Target file fixed at construction; each readEntity call replaces whatever is at this path.
     */
    private File file;

    public DownloadTask(HttpStack httpStack, HttpHeader httpHeader, HttpParams httpParams) {
        super(httpStack, httpHeader, httpParams);
        this.file = httpParams.getDownloadFile();
    }

    @Override
    public final String readEntity(HttpEntity entity, ProgressListener bodyListener) throws IOException {
        if (entity == null) {
            return null;
        }
        // Deleting and recreating starts from an empty file, so bytes from an earlier, longer
        // download cannot remain after the new data.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        InputStream is = entity.getContent();
        FileOutputStream fos = new FileOutputStream(file);
        // total is -1 when the server sends no length; it is passed to the listener unchanged.
        long total = entity.getContentLength();
        long completed = 0;
        try {
            if (isCancelled()) {
                return null;
            }
            byte[] buffer = new byte[1024];
            // Each chunk of up to 1024 bytes is written, counted and reported, then cancellation
            // is checked again, so a cancel stops the copy within one chunk.
            for (int read; (read = is.read(buffer)) > 0; ) {
                fos.write(buffer, 0, read);
                completed += read;
                bodyListener.onProgress(total, completed, false);
                if (isCancelled()) {
                    return null;
                }
            }
            bodyListener.onProgress(total, completed, true);
            return file.getAbsolutePath();
        } finally {
            // The finally block closes both streams on success, cancel or exception; close errors
            // are swallowed so they cannot replace the method's own result or exception.
            try {
                fos.close();
            } catch (Exception e) {
            }
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

}
