/*
 * Callback that pops the back stack to leave the service-choice screen. Only when a profile is
 * given does it post that profile's id and serviceId as a fragment result under the
 * ServiceChooseHostFragment::RESULT key, so null simply dismisses.
 */
package unnamed

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import telsanix.client.servicechoose.ServiceChooseHostFragment

class ServiceChooseResultHandler(val fragment: ServiceChooseHostFragment) : (PersonalProfile?) -> Unit {
    override fun invoke(service: PersonalProfile?) {
        fragment.findNavController().popBackStack()
        if (service != null) fragment.setFragmentResult("ServiceChooseHostFragment::RESULT", bundleOf("ServiceChooseHostFragment::RESULT" to ServiceChooseHostFragment.ChooseResult(service.id, service.serviceId)))
    }
}
