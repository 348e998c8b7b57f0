/*
 * Handles clicks for the main screen, choosing by kind between two actions on the fragment. Kind 0
 * hides the map-type button and reveals the map-type selector with an animation, or reports an
 * error when no map types exist; any other kind asks the view model to pick a new location at the
 * current map center.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng;

import java.util.WeakHashMap;

import telsanix.client.main.MainFragment;
import telsanix.client.main.view.map_type_selector.MapTypeSelectorViewImpl;
import telsanix.taxi.isq.R;

public final class MainFragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final MainFragment fragment;

    public MainFragmentClickListener(int kind, MainFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MainFragment mainFragment = this.fragment;
                PropertyRef<Object>[] delegatedProperties = MainFragment.delegatedProperties;
                Checks.paramNotNull("this$0", mainFragment);
                FloatingActionButton floatingActionButton = mainFragment.getMainBinding().generalViewChooseMapTypeButton;
                Checks.valueNotNull("mainBinding.generalViewChooseMapTypeButton", floatingActionButton);
                // 8 is View.GONE, so the button leaves the layout while the selector is shown.
                floatingActionButton.setVisibility(8);
                MapTypeSelectorViewImpl selector = mainFragment.getMapTypeSelector();
                // The button is already hidden before this check, so on an empty list it stays
                // hidden and only the error is reported.
                if (selector.mapTypes.isEmpty()) {
                    ErrorReporter.Holder.instance.report(new RuntimeException("Выбор типа карты недоступен"));
                    return;
                }
                // A 12 dp elevation, converted to pixels, lifts the selector above the map before
                // it becomes visible (0 is View.VISIBLE).
                float f = DimensionUtils.dpToPx(12.0F);
                WeakHashMap<View, ViewAnimator> weakHashMap = ViewSupport.animatorMap;
                ViewSupport.Api21.setElevation(selector, f);
                selector.setVisibility(0);
                Animator fadeInAnimator = AnimatorInflater.loadAnimator(selector.getContext(), R.animator.map_types_animator);
                fadeInAnimator.setTarget(selector);
                fadeInAnimator.start();
                return;
            default:
                MainFragment fragment = this.fragment;
                PropertyRef<Object>[] properties = MainFragment.delegatedProperties;
                Checks.paramNotNull("this$0", fragment);
                // A null center or LatLng.NONE means no usable position, so no event is sent.
                LatLng center = (LatLng) MapState.center.getValue();
                if (center != null) {
                    if (!Checks.areEqual(center, LatLng.NONE)) {
                        fragment.getViewModel().onEvent(new MainViewModel.MapEvent.PickNewLocation(1, center));
                    }
                }
        }
    }
}
