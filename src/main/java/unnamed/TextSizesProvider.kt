package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

interface TextSizesProvider {
    companion object DefaultTextSizesProvider : TextSizesProvider {
        val store = TextSizeStore
        val sizes: MutableStateFlow<TextSize?> get() = store.sizes

        val DEFAULT: DefaultTextSizesProvider get() = this

        /** The user picks size: the texts take the sizes it gives. */
        fun setSize(size: TextSize) = setSavedSize(size)

        /** Back to the system's text size. */
        fun setDefaultSize() = setSavedSize(null)

        /** The text size in sp of each kind of text (TextSize.M the body), following the user's choice. */
        fun getSizes(): Flow<Map<TextSize, Float>> = sizes.map { sizesFor(it) }

        /**
         * M is store.minSize sp and each kind of text 2 sp more than the one below it; a size the
         * user picked scales them all, from 1/sqrt(maxSize) (XS) through 1 (M) to maxSize (XXXL).
         */
        private fun sizesFor(saved: TextSize?): Map<TextSize, Float> {
            val steps = (TextSize.values().lastIndex - TextSize.M.ordinal).toFloat()
            val scale = saved?.let { Math.pow(store.maxSize.toDouble(), (it.ordinal - TextSize.M.ordinal) / steps.toDouble()).toFloat() } ?: 1f
            return TextSize.values().associateWith { (store.minSize + 2f * (it.ordinal - TextSize.M.ordinal)) * scale }
        }

        /**
         * Updates the in-memory value and the preference before launching the save, so the
         * coroutine sees the new size.
         */
        fun setSavedSize(size: TextSize?) {
            store.savedSize = size
            // A null size removes the stored key instead of writing any name.
            if (size == null) {
                store.preferences.remove("DefaultTextSizesProvider::savedSize")
            } else {
                store.preferences.putString("DefaultTextSizesProvider::savedSize", size.name)
            }
            store.scope.launch {
                saveTextSizeCoroutine()
            }

        }
    }
}
