/*
 * Each call returns a new PackedLong holding the state's current packed value.
 */
package unnamed

private class BonusBalanceSupplier(private val balanceState: px4<PackedLong>) : () -> PackedLong {

    override fun invoke(): PackedLong {
        return PackedLong(balanceState.value.packedValue)
    }

}
