package com.belvebex.library.bitmap.fetcher;

/**
 * 按地址取图片数据，BitmapConfig 按地址前缀选用
 */
public interface BitmapFetcher {

    /**
     * 取不到时返回 null
     */
    ContentInputStream getBitmapStream(String url);
}
