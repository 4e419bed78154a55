package com.belvebex.library.bitmap.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvebex.library.bitmap.view.DisplayView;

import java.io.FileDescriptor;

/**
 * 按 DisplayView 的宽高缩小解码：取 2 的幂缩小倍数，缩小后两边仍不小于所需宽高
 */
public class DefaultBitmapDecode implements BitmapDecode {

    @Override
    public Bitmap decode(DisplayView displayView, FileDescriptor fd) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, with no pixels
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        int sampleSize = 1;

        // Doubles while one more halving still covers the view. A 1000x800 image for a 200x150
        // view goes 1 to 2 (500x400) and 2 to 4 (250x200), then stops because 8 gives 125 < 200,
        // so it decodes at 4.
        while (options.outWidth / (sampleSize << 1) >= displayView.getWidth()
                && options.outHeight / (sampleSize << 1) >= displayView.getHeight()) {
            sampleSize <<= 1;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }
}
