/*
 * Decodes an image from a file descriptor at a size suited to the DisplayView.
 */
package com.belvebex.library.bitmap.decode;

import android.graphics.Bitmap;

import com.belvebex.library.bitmap.view.DisplayView;

import java.io.FileDescriptor;

/**
 * 把缓存文件解码为图片，失败时返回 null
 */
public interface BitmapDecode {

    Bitmap decode(DisplayView displayView, FileDescriptor fd);
}
