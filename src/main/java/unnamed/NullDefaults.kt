/*
 * Null-to-default helpers. Each returns the value when it is present, and otherwise 0, 0f, 0.0 or
 * false. They come both as extensions and as plain functions for Java callers.
 */
package unnamed

/* Defaults for values that may be missing, under the names the callers use. */

fun Int?.orZero(): Int = this ?: 0

/**
 * The JvmName keeps this extension apart from the top-level toIntOrZero(Int?), whose JVM signature
 * would otherwise be identical.
 */
@JvmName("intToIntOrZero")
fun Int?.toIntOrZero(): Int = this ?: 0

fun toIntOrZero(value: Int?): Int = value ?: 0

fun Boolean?.orFalse(): Boolean = this ?: false

/**
 * The JvmName avoids the same JVM signature clash with the Boolean?.orFalse() extension.
 */
@JvmName("orFalseOf")
fun orFalse(value: Boolean?): Boolean = value ?: false

fun orZero(value: Float?): Float = value ?: 0f

/** True only for true; null reads as false. */
val Boolean?.isTrue: Boolean get() = this == true

/**
 * The property's getter already compiles to isTrue(Boolean), so the function needs a different JVM
 * name.
 */
@JvmName("isTrueCall")
fun Boolean?.isTrue(): Boolean = this == true

/** The text as a number; text that is not one reads as 0.0. */
fun String.toDoubleOrZero(): Double = toDoubleOrNull() ?: 0.0

fun Double?.toDoubleOrZero(): Double = this ?: 0.0

/** A JSON number or numeric string as a Double; anything else (or null) is null. */
fun kotlinx.serialization.json.JsonElement?.asDouble(): Double? =
    (this as? kotlinx.serialization.json.JsonPrimitive)?.content?.toDoubleOrNull()

fun Float?.toFloatOrZero(): Float = this ?: 0f

/** A value that could not be had (null) reads as 0. */
fun Int?.safe(): Int = this ?: 0

fun Float?.safe(): Float = this ?: 0f
