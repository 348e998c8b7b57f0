/*
 * Casts an untyped value to Number and forwards it as a Double.
 */
package unnamed

class DoubleCallback(private val onValue: Function1<Double, Unit>) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val number = value as Number
        onValue.invoke(number.toDouble())
    }

}
