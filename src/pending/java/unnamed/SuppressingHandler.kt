package unnamed

/**
 * Adds suppressed exceptions with [Throwable.addSuppressed] unless running on an Android SDK
 * older than 19, where the base strategy is used instead.
 */
internal open class SuppressingHandler() : SuppressionStrategy() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = sdkVersionHolder.sdkInt
        // A null SDK means the Build lookup failed, so addSuppressed is used directly.
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object sdkVersionHolder {
        @JvmField
        val sdkInt: Int? = try {
            // Reflection avoids a compile-time dependency on Android classes.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (e: Throwable) {
            // Non-positive values are discarded and treated like a failed lookup.
            null
        }?.takeIf { it > 0 }
    }
}
