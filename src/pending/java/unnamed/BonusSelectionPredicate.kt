/*
 * A predicate that is true only for an ItemAnimation whose key equals target.
 */
package unnamed

class BonusSelectionPredicate(private val target: ItemKey) :
    (ItemAnimation) -> Boolean {
    override fun invoke(item: ItemAnimation): Boolean {
        return item.key == target
    }
}
