/*
 * Lists four classes as a linked set, so iteration keeps this insertion order.
 */
package unnamed

import java.io.InputStream
import kotlin.reflect.KClass

val CacheableTypes = linkedSetOf<KClass<*>>(
    wl3::class,
    bz::class,
    InputStream::class,
    ByteArray::class
)
