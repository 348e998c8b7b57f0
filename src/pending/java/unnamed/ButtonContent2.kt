/*
 * Composable button content that draws the state's title with 4dp padding and the button text
 * style.
 */
package unnamed

class ButtonContent2(private val state: BonusPickerContract.PickerState) : Function3<ButtonScope, Composer?, Int, Unit> {
	override fun invoke(buttonScope: ButtonScope, composer: Composer?, integer: Int) {
		// Drawing is skipped only when the bits masked by 0x51 equal 0x10 and the composer reports
		// skipping.
		if ((integer and 0x51 xor 0x10) != 0 || !composer!!.skipping) {
			Text(
				modifier = Modifier.padding(4.dp),
				text = state.title,
				style = buttonTextStyle()
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
}
