/*
 * Hosts a UniversalMapsFragment in a bare FragmentActivity and runs the setup job on it. It then
 * drags the map component to check the reported centre and the moving state.
 */
package unnamed

import android.os.Looper
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentContainerView
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import telsanix.client.domain.settings.Settings

/** The main screen's map as the app sets it up: a drag of the map ends with the new centre reported. */
@RunWith(AppTestRunner::class)
class UniversalMapSetupJobTest {

    @Test
    fun aDragOfTheMapReportsTheNewCentre() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FragmentContainerView(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val fragment = UniversalMapsFragment()
        // commitNow attaches the fragment synchronously, so its views exist before the setup job
        // runs.
        activity.supportFragmentManager.beginTransaction().add(container.id, fragment, "MainUniversalMapsWrapper").commitNow()

        val moves = mutableListOf<LatLng>()
        val isMoving = mutableStateOf(false)
        // moves collects each centre the job reports, and isMoving is the state the job sets while
        // the map moves.
        UniversalMapSetupJob(fragment, LatLng(55.75, 37.62), Settings.MapType.GoogleMapType, { moves += it }, isMoving).run()
        // Idling lets the job's posted setup work finish before the centre is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MapPoint(55.75, 37.62), fragment.center)

        (fragment.mapHolder!!.mapComponent as MapViewWrapper).dragTo(55.76, 37.64)

        // The drag reports exactly one centre, its end point, not each step along the way.
        assertEquals(listOf(LatLng(55.76, 37.64)), moves)
        // The moving state is off again once the drag has ended.
        assertFalse(isMoving.value)
    }
}
