package unnamed

import android.content.res.Resources

/** Density-independent pixels to pixels, by the screen's density. */
fun dp(value: Float): Float = value * Resources.getSystem().displayMetrics.density

fun dp(value: Int): Int = dp(value.toFloat()).toInt()

@JvmName("floatDp")
fun Float.dp(): Float = dp(this)

@JvmName("intDp")
fun Int.dp(): Int = dp(this)

/** The same, read as a property (`16.dp`). */
val Int.dp: Int get() = dp(this)

val Float.dp: Float get() = dp(this)
