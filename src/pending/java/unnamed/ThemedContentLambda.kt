/*
 * Unless the masked changed bits equal 2 and t() is true, in which case x() runs, reads a ch5
 * through E(dh5.a_5). It then passes its k, together with a wrapped content call receiving
 * groupKey and 0xe, to f95.a.
 */
package unnamed

class ThemedContentLambda(
    val groupKey: Int,
    val content: (he0, Int) -> Unit
) : (he0, Int) -> Unit {

    override fun invoke(composer: he0, changed: Int) {
        with(composer) {
            if ((changed and 0xb) != 2 || !t()) {

                val context = E(dh5.a_5) as ch5
                val theme = context.k

                f95.a(theme, ie6.l(this, -1567914264) { innerComposer: he0, _: Int ->
                    content(innerComposer, groupKey and 0xe)
                }, this, 48)

            } else x()
        }
    }

}
