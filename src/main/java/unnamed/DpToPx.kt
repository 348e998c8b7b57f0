package unnamed

import com.calrarex.coremobile.CoreAndroidExtensionsInitializer

/** Density-independent pixels to screen pixels at the application's display density. */
fun dpToPx(dp: Float): Float = dp * CoreAndroidExtensionsInitializer.appContext.resources.displayMetrics.density
