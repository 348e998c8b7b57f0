/*
 * Picks RandomProvider when the reflected SDK level is below 24; otherwise, including when no
 * level is read, it picks ThreadLocalRandomSource.
 */
package unnamed

public open class PlatformSelector : SuppressingHandler() {

    private object SdkVersion {
        /**
         * Null when reflection fails or the field isn't a positive Int.
         */
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    override fun randomSource(): RandomSource2 {
        val sdkInt = SdkVersion.sdkInt
        return if (sdkInt != null && sdkInt < 24)
            RandomProvider()
        else
            ThreadLocalRandomSource()
    }
}
