/*
 * Composable lambda that draws the profile state's step string as text inside a text button.
 */
package unnamed

import androidx.compose.runtime.Composer

class TextButtonContent(val config: ProfileViewModel.ProfileState) :
    LambdaBase(3), ComposableFunction<TextButtonScope, Composer, Int, Unit> {

    override operator fun invoke(button: TextButtonScope, composer: Composer, flags: Int) {
        // When the masked flags match the checked pattern and the composer is skipping, the group
        // is skipped and nothing is drawn; otherwise the text is emitted.
        if ((flags and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The style uses the default text color at fontSize14_5; the other parameters are
            // passed as null, zero or false.
            TextComposables.text(
                config.step,
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                null,
                AppTextStyles.textStyle(
                    null,
                    AppTextStyles.defaultTextColor(),
                    FontSizes.fontSize14_5,
                    false,
                    composer,
                    9
                ),
                composer,
                0,
                0,
                32766
            )
        }
    }
}
