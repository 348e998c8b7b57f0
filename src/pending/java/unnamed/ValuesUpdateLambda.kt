/*
 * Composable callback that renders the stored strings through StringList, always setting the
 * lowest flag bit.
 */
package unnamed

class ValuesUpdateLambda(
    private val values: List<String>,
    private val flags: Int
) : LambdaBase(2), Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        StringList(values, p1, flags or 0x1)
    }
}
