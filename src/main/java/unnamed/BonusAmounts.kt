package unnamed

/** The client's bonuses: the whole balance, what may pay for an order now, and what is held back. */
data class BonusAmounts(val balance: Double, val available: Double, val reserved: Double) {
    companion object {
        val ZERO = BonusAmounts(0.0, 0.0, 0.0)
    }
}
