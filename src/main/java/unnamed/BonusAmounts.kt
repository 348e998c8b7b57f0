/*
 * Holds the client's bonus figures; ZERO sets every amount to 0.0 and keeps the default step of
 * 1.0.
 */
package unnamed

/**
 * The client's bonuses: the whole balance, what may pay for an order now, what is held back, and the
 * step an amount to spend goes in (the firm's bonus_step).
 */
data class BonusAmounts(val balance: Double, val available: Double, val reserved: Double, val step: Double = 1.0) {
    /** The most an order may take (the bonus picker's upper bound). */
    val maxValue: Double get() = available

    companion object {
        val ZERO = BonusAmounts(0.0, 0.0, 0.0)
    }
}
