/*
 * Text context menu actions, each with an id and a platform string resource for its title.
 */
package unnamed

enum class TextContextAction(val id: Int) {

    Copy(
        id = 0
    ),
    Paste(
        id = 1
    ),
    Cut(
        id = 2
    ),
    SelectAll(
        id = 3
    );

    /**
     * Order equals id, so actions sort Copy, Paste, Cut, SelectAll.
     */
    val order = id

    val titleResource: Int
        get() = when (this) {
            Copy -> android.R.string.copy
            Paste -> android.R.string.paste
            Cut -> android.R.string.cut
            SelectAll -> android.R.string.selectAll
        }
}
