/*
 * Wraps a string so that equals ignores letter case, while toString returns the content unchanged.
 */
package unnamed

// String wrapper whose equality and hash code ignore letter case
class CaseInsensitiveString(val content: String) {
    /**
     * Computed once from the lowercased content, so "Abc" and "aBC" share one hash.
     */
    val hash: Int = content.lowercase().hashCode()

    override fun equals(other: Any?): Boolean {
        val caseInsensitiveOther = other as? CaseInsensitiveString
        val otherContent = caseInsensitiveOther?.content ?: return false
        return otherContent.equals(content, ignoreCase = true)
    }

    override fun hashCode(): Int {
        return hash
    }

    override fun toString(): String {
        return content
    }
}
