/*
 * Sets title on props through sj4.a, then stores under dj4.b an e1 that wraps onClick.
 */
package unnamed

class TitledSemanticsBlock(
    val title: String,
    val onClick: () -> Unit
) : (vj4) -> Unit {
    override fun invoke(props: vj4) {
        sj4.a(props, title)
        val clickAction = SemanticsClickAction(onClick)
        props.a(dj4.b, e1(null, clickAction))
    }
}
