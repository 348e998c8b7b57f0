package unnamed

import telsanix.client.servicechoose.ServiceChooseHostFragment

class ServiceChooseResultHandler(val fragment: ServiceChooseHostFragment) : (ChosenService?) -> Unit {
    override fun invoke(service: ChosenService?) {
        // Navigation closes first; a null service closes without posting any result.
        fragment.findNavController().close()
        // The result key must match the one the result listener registers.
        if (service != null) fragment.setFragmentResult("ServiceChooseHostFragment::RESULT", ServiceChooseHostFragment.ChooseResult(service.firmId, service.firmName))
    }
}
