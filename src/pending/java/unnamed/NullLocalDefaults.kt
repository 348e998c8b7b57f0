/*
 * Holds a value from createLocal with a factory returning null, exposed as a Java static field.
 */
@file:JvmName("NullLocalDefaults")

package unnamed

@JvmField
val defaultNull = createLocal { null }
