/*
 * Embeds a map fragment in Compose, with a centered picker overlay. MapScreen hosts a
 * FragmentContainer that adds a UniversalMapsFragment once. That fragment's setup job is launched
 * when it starts and receives the coordinates, map type, pick callback and the shared isMoving
 * state. MapPicker reads isMoving to switch picking on and off. Each update of the container
 * recenters the map on the current coordinates.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import com.calrarex.universalmaps.core.android.fragment.UniversalMapsFragment
import telsanix.client.core.widgets.ChupaChupsView
import telsanix.client.domain.settings.Settings
import telsanix.taxi.isq.R

@Composable
fun MapPicker(modifier: Modifier = Modifier, enabled: Boolean) {
    AndroidView(factory = { context ->

        ChupaChupsView(context).apply {
            // The picker's background is a drawable built from the colorWhiteTransparent color
            // resource.
            DrawableSpec.ColorSpec(
                colorRes = R.color.colorWhiteTransparent,
                null,
            ).run {
                background = this.createDrawable()
            }
        }
    }, modifier, update = {
        it.setPicking(enabled)
    })
}

@Composable
fun FragmentContainer(
    modifier: Modifier = Modifier,
    fragmentManager: FragmentManager,
    content: FragmentTransaction.(containerViewId: Int) -> Unit,
    coordinates: LatLng,
) {
    // Keeping the generated id across recreation lets findFragmentById locate the fragment that
    // the FragmentManager restored into a container with the same id.
    val viewId = rememberSaveable { mutableStateOf(View.generateViewId()) }
    // An existing fragment's view is detached from its old parent before reuse, because a view can
    // have only one parent; otherwise a new container is made and the content transaction adds the
    // fragment.
    AndroidView(
        factory = { context ->
            fragmentManager
                .findFragmentById(viewId.value)
                ?.view
                // reuse the view of the fragment that is already added
                ?.also { (it.parent as? ViewGroup)?.removeView(it) }
                ?: FragmentContainerView(context).also { container ->
                    container.id = viewId.value
                    // commit is asynchronous, so the fragment is not yet found by id when update
                    // first runs, and no recentering happens then.
                    fragmentManager
                        .beginTransaction()
                        .also { ft -> content(ft, container.id) }
                        .commit()
                }
        },
        modifier = modifier,
        update = {
            val containerFragment = fragmentManager.findFragmentById(viewId.value) as? UniversalMapsFragment
            containerFragment?.setCenter(MapPoint(coordinates.latitude, coordinates.longitude), zoom = -1)
        }
    )
}

@Composable
fun MapScreen(
    manager: FragmentManager?,
    mapType: Settings.MapType,
    coordinates: LatLng,
    onPickNewLocation: (LatLng) -> Unit,
) {
    // With no FragmentManager, for example in a preview, a fixed-height message is shown and the
    // function returns before any state is remembered.
    if (manager == null) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp),
        ) {
            Text(
                text = "Fragment manager is null. Do you show view in Preview?",
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(16.dp),
                textAlign = TextAlign.Center,
                style = TextStyle.defaultStyle(),
            )
        }
        return
    }
    // Shared between the setup job, which writes it, and MapPicker, which reads it as enabled.
    val isMoving = remember { mutableStateOf(false) }
    // Holds the picker's own measured height plus 28dp, not the map's height; it is 0dp until the
    // first layout pass.
    val mapHeight = remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(240.dp),
    ) {
        FragmentContainer(
            modifier = Modifier.matchParentSize(),
            fragmentManager = manager,
            content = { containerViewId ->
                val mapFragment = UniversalMapsFragment()
                mapFragment.lifecycleScope.launchWhenStarted(
                    UniversalMapSetupJob(
                        mapFragment = mapFragment,
                        initialCoordinates = coordinates,
                        mapType = mapType,
                        onPickNewLocation = onPickNewLocation,
                        isMoving = isMoving,
                        null,
                    )
                )
                add(containerViewId, mapFragment, null)
            },
            coordinates = coordinates
        )
        // Bottom padding of half of mapHeight raises the picker above center. For example, a 40dp
        // picker gives 68dp, so the padding is 34dp and the picker moves up by 17dp.
        MapPicker(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = mapHeight.value / 2)
                .onGloballyPositioned { layoutCoordinates ->
                    mapHeight.value = with(density) { layoutCoordinates.size.height.toDp() + 28.dp }
                },
            enabled = isMoving.value,
        )
    }
}
