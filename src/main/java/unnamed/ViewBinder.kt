package unnamed

import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import by.kirich1409.viewbindingdelegate.viewBinding
import com.google.android.gms.maps.model.RuntimeRemoteException

/**
 * Registers the map's callbacks on creation: camera move started, idle and move, and taps.
 */
class ViewBinder(
    val view: MapHost,
    val onReady: () -> Unit
) {
    var pendingId: Int? = null
    var pendingData: LabelData? = null
    var pendingCallback: ((MapLabel.State) -> Unit)? = null
    var pendingIndex: Int = 0

    /**
     * Work posted here runs on the UI thread, whichever thread posts it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /** Where the map's events go: the map view's event listener. */
    var listener: ((SdkEvent) -> Unit)? = null

    init {
        val firstMap = view.getMap()
        val eventCallback = MapEventCallback(5, this)
        // Map calls can throw the checked RemoteException; it is rethrown unchecked as
        // RuntimeRemoteException.
        try {
            firstMap.a.H0(x17(eventCallback))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val secondMap = view.getMap()
        val updateCallback = MapUpdateCallback(6, this)
        try {
            secondMap.a.T0(x27(updateCallback))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        val thirdMap = view.getMap()
        val moveCallback = MapMoveCallback(5, this)
        try {
            thirdMap.a.f1(h27(moveCallback))
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        // Taps on the map and on its markers.
        view.getMap().setOnMapClickListener { listener?.invoke(SdkEvent.Click(it)) }
        view.getMap().setOnMarkerClickListener { shape ->
            (shape.tag as? Marker)?.let { listener?.invoke(SdkEvent.MarkerClick(it)) }
            true
        }
    }

    fun sdk(lambda: (SdkEvent) -> Unit) {
        listener = lambda
    }

    companion object {
        /** The fragment's view binding, made by factory from its view and dropped with the view. */
        fun <F : Fragment, T : ViewBinding> viewBinding(fragment: F, factory: (F) -> T): ViewBindingProperty<F, T> =
            fragment.viewBinding(factory)
    }
}
