/*
 * Passes reads straight to the wrapped stream and carries the byte length the source reported,
 * which a reader can use for progress.
 */
package com.belvebex.library.bitmap.fetcher;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * 带内容长度的输入流，长度未知时为 -1
 */
public class ContentInputStream extends FilterInputStream {

    private long length;

    public ContentInputStream(InputStream in, long length) {
        super(in);
        this.length = length;
    }

    public long length() {
        return length;
    }
}
