/*
 * Carries a value with its encoding format, plus a mutable converter slot set from outside.
 */
package unnamed

import java.nio.charset.Charset

open class EncodedBody(
    open val format: EncodingFormat,
    open val value: Any,
    valueType: ValueType,
    charset: Charset,
) {
    open val charset: Charset get() = throw NullPointerException()

    var converter: Converter<*>? = null
}
