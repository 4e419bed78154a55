/*
 * Opens the path as a file stream tagged with the file's length; a missing or unopenable file
 * gives null rather than an exception.
 */
package com.belvebex.library.bitmap.fetcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 读取本地文件，地址为文件路径
 */
public class FileBitmapFetcher implements BitmapFetcher {

    @Override
    public ContentInputStream getBitmapStream(String url) {
        File file = new File(url);

        try {
            return new ContentInputStream(new FileInputStream(file), file.length());
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
