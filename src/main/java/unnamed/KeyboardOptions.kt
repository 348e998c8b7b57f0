package unnamed
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.ImeAction

/**
 * Keyboard configuration.
 *
 * @param capitalization Defaults to [KeyboardCapitalization.None]
 * @param autoCorrect Defaults to true
 * @param keyboardType Defaults to [KeyboardType.Text]
 * @param imeAction Defaults to [ImeAction.Default]
 */
class KeyboardOptions(
    /** Software and hardware keyboard capitalization configuration. Defaults to
     * [KeyboardCapitalization.None] */
    val capitalization: KeyboardCapitalization = KeyboardCapitalization.None,
    /** Whether auto correction is on. Defaults to true. */
    val autoCorrect: Boolean = true,
    /** The software and hardware keyboard type. Defaults to [KeyboardType.Text]. */
    val keyboardType: KeyboardType = KeyboardType.Text,
    /** Software keyboard action button type. Defaults to [ImeAction.Default]. */
    val imeAction: ImeAction = ImeAction.Default
) {

    /**
     * Compares all four options by value, so separate instances with the same settings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KeyboardOptions) return false

        if (capitalization != other.capitalization) return false
        if (autoCorrect != other.autoCorrect) return false
        if (keyboardType != other.keyboardType) return false
        if (imeAction != other.imeAction) return false

        return true
    }

    /**
     * Hashes the same four fields as equals, in the same order, so any new option must be added to
     * both.
     */
    override fun hashCode(): Int {
        var result = capitalization.hashCode()
        result = 31 * result + autoCorrect.hashCode()
        result = 31 * result + keyboardType.hashCode()
        result = 31 * result + imeAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "KeyboardOptions(" +
                "capitalization=$capitalization, " +
                "autoCorrect=$autoCorrect, " +
                "keyboardType=$keyboardType, " +
                "imeAction=$imeAction" +
                ")"
    }

    companion object {
        /** The default KeyboardOptions uses a [KeyboardType.Text] keyboard type, [ImeAction.Default],
         * [KeyboardCapitalization.None] and auto correction is on. */
        val Default: KeyboardOptions = KeyboardOptions()
    }
}
