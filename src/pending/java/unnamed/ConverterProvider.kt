/*
 * Ignores the type converter; each call wraps the stored driver in a new ConvertedAnimation.
 */
package unnamed

private class ConverterProvider<T>(private val serializer: FloatAnimationDriver) : TypeConverterProvider<T> {

    override fun provide(typeConverter: ag5<T, *>): ConvertedAnimation<T> {
        return ConvertedAnimation(serializer)
    }

}
