/*
 * A Glide bitmap transformation that center-crops to the requested size; it has no parameters, so
 * every instance is interchangeable for caching.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Crops a map type's preview to fill its tile, keeping the centre. */
class ImageTransform : BitmapTransformation() {
    /**
     * Scales by the larger of the two size ratios, then trims the excess equally from both sides:
     * 200x100 into 100x100 keeps scale 1 and drops 50 px from each side.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    /**
     * Glide matches transformations by equals, hashCode and the disk cache key; with no fields,
     * every instance is equal and shares ID.
     */
    override fun equals(other: Any?): Boolean = other is ImageTransform

    override fun hashCode(): Int = ID.hashCode()

    private companion object {
        const val ID = "unnamed.ImageTransform"
    }
}
