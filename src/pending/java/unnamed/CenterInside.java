/*
 * Bitmap transformation that returns bitmaps already within the target size unchanged and passes
 * larger ones, with the pool, to rd5.b. Every instance equals every other and shares one constant
 * hash. Each instance feeds the same identifying bytes to the MessageDigest, so all instances are
 * interchangeable wherever equality, hash or digest is compared.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;

import java.security.MessageDigest;

public final class CenterInside extends xp {
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.CenterInside".getBytes(te2.a_5);

    @Override // unnamed.te2
    public final boolean equals(Object obj) {
        return obj instanceof CenterInside;
    }

    @Override // unnamed.te2
    public final int hashCode() {
        return -670243078;
    }

    @Override // unnamed.xp
    public final Bitmap c(up pool, Bitmap bitmap, int width, int height) {
        Paint paint = rd5.a;
        // Both dimensions must fit. A 100x80 bitmap with a 200x200 target comes back unchanged,
        // but a 300x80 one goes to rd5.b because its width exceeds 200.
        if (bitmap.getWidth() <= width && bitmap.getHeight() <= height) {
            Log.isLoggable("TransformationUtils", 2);
            return bitmap;
        }
        Log.isLoggable("TransformationUtils", 2);
        return rd5.b(pool, bitmap, width, height);
    }

    @Override // unnamed.te2
    public final void a(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
