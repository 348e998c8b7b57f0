/*
 * Function object that returns the content string of a CaseInsensitiveString item.
 */
package unnamed

class ItemSelector : (CaseInsensitiveString) -> String {
    override fun invoke(item: CaseInsensitiveString): String {
        return item.content
    }
}
