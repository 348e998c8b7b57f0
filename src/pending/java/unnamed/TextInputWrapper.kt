/*
 * Holds a text input session holder and a platform text input service together.
 */
package unnamed

class TextInputWrapper(
    textInputService: TextInputSessionHolder,
    platformTextInputService: PlatformTextInputService
) {
    val textInputService = textInputService
    val platformTextInputService = platformTextInputService
}
