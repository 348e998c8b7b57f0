/*
 * Handles a voice input result by popping the host fragment's navigation back stack, then
 * publishing any non-null text under a fixed result key.
 */
package unnamed

import androidx.navigation.fragment.findNavController
import telsanix.client.voiceinput.VoiceInputHostFragment

class VoiceResultListener(
    private val fragment: VoiceInputHostFragment
) : (String?) -> Unit {

    override fun invoke(result: String?) {
        fragment.findNavController().popBackStack()

        if (result != null) {
            setFragmentResultString(
                fragment,
                "VoiceInputHostFragment::RESULT",
                result
            )
        }
    }
}
