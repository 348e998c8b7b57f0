/*
 * Collects a flow of nearest point lists while the fragment's view lifecycle is at least minState.
 * Each list is pushed to both the points view and the map controller of the MainFragment.
 * repeatOnLifecycle starts a fresh inner collection each time that state is reached and cancels it
 * when the view drops below it. run suspends until the view lifecycle is destroyed.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import telsanix.client.main.MainFragment

/**
 * Коллектит изменения списка ближайших точек
 */
class MainSetupCollectJob(
    val fragment: Fragment,
    val minState: Lifecycle.State,
    val flow: Flow<List<ServiceAndCarTypes>>,
    val mainFragment: MainFragment
) {

    suspend fun run() {
        // Reading viewLifecycleOwner requires the fragment to have a view at the moment run is
        // called.
        fragment.viewLifecycleOwner.repeatOnLifecycle(minState) {
            MainSetupInnerCollectJob(flow, mainFragment).run()
        }
    }

    /**
     * Коллектор списка ближайших точек
     */
    class MainSetupInnerCollectJob(
        val flow: Flow<List<ServiceAndCarTypes>>,
        val mainFragment: MainFragment
    ) {

        suspend fun run() {
            // A new, stateless NearestPointsCollector is built for each collection. Collection
            // suspends until the flow ends or the enclosing lifecycle block cancels it.
            flow.collect(NearestPointsCollector(mainFragment))
        }

        /**
         * Коллектор списка ближайших точек
         */
        class NearestPointsCollector(
            val mainFragment: MainFragment
        ) : FlowCollector<List<ServiceAndCarTypes>> {

            /**
             * The points view gets each list first, then the map controller gets the same list
             * instance.
             */
            override suspend fun emit(value: List<ServiceAndCarTypes>) {
                /**
                 * Передаём список ближайших точек
                 */
                mainFragment.contentBinding.pointsView.setNearestPoints(value)

                //Передаём список ближайших точек
                mainFragment.mapController.setNearestPoints(value)

            }
        }

    }

}
