package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

interface TextSizesProvider {
    companion object DefaultTextSizesProvider : TextSizesProvider {
        val store = TextSizeStore
        val sizes: MutableStateFlow<TextSize?> get() = store.sizes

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
