/*
 * A function value that asks an IntrinsicSizeable for its intrinsic size at i.
 */
package unnamed

private val IntrinsicSizeMeasure: (IntrinsicSizeable, Int) -> Int = { ca: IntrinsicSizeable, i: Int ->
    ca.intrinsicSize(i)
}
