package unnamed

import telsanix.client.servicechoose.ServiceChooseHostFragment

class HostChosenListener(private val fragment: ServiceChooseHostFragment) : Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
        // Navigation is popped before the result is set; both arguments are passed to ChooseResult
        // unchanged.
        NavigationHelper.getNavigator(fragment).popBackStack()
        fragment.setFragmentResult(
            "ServiceChooseHostFragment::RESULT",
            ServiceChooseHostFragment.ChooseResult(p1, p2)
        )
    }
}
