/*
 * Declares access to a bitmap and its raw pixel buffer, format, row stride and dimensions.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface BitmapSource {
    Bitmap getBitmap();
    void clear();
    int getFormat();
    int getRowStride();
    int getWidth();
    int getHeight();
    ByteBuffer getBuffer();
    void release();

    interface Callback {
    }
}
