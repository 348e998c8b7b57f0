/*
 * Restyles and repositions the embedded delivery button every time the given flow emits, while the
 * fragment's view lifecycle is at least the given state. Each emission is cast to
 * Settings.EmbeddedDeliveryButton, and a non-empty title chooses a bordered text button with a
 * start icon anchored above upperView; an empty title gives an icon-only layered background
 * anchored below lowerView. Visibility reads the bottom sheet state once per emission, so state
 * changes alone don't update it.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import telsanix.client.domain.settings.Settings
import telsanix.client.main.MainFragment
import telsanix.taxi.isq.R

suspend inline fun EmbeddedButtonSetup(fragment: Fragment, lifecycleState: Lifecycle.State, flow: Flow<*>, mainFragment: MainFragment){
    // repeatOnLifecycle suspends the caller until the lifecycle is destroyed, restarting
    // collection each time the state is re-entered.
    fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(lifecycleState) {
        flow.collect {



            // Any other emitted type, or null, makes this cast throw and ends collection.
            val settingsItem = it as Settings.EmbeddedDeliveryButton
            Logger2.log("embeddedDeliveryButton: $settingsItem")
            val embeddedButton = mainFragment.mainBinding.embeddedDeliveryButton

            // Shown only for non-EMPTY settings while the bottom sheet is Idle; any other map
            // state hides it.
            val visibility =
                if (settingsItem == Settings.EmbeddedDeliveryButton.EMPTY ||
                    mainFragment.viewModel.bottomSheetStatesFlow.value !is
                            OrderViewModel.MapState.Idle) View.GONE
                else View.VISIBLE
            embeddedButton.visibility = visibility

            // A new listener replaces the old one on each emission, so clicks use the latest
            // settings.
            embeddedButton.setOnClickListener(BottomSheetClickListener(mainFragment,settingsItem))
            embeddedButton.text = settingsItem.title
            // With an empty title the icon sits inside the background instead, so no start
            // drawable is set.
            val startDrawable: Drawable? =
                if (settingsItem.title.isNotEmpty()) DrawableSpec.ResourceSpec(
                    resId = R.drawable.embedded_delivery_button_icon,
                    size = DrawableSpec.Size.default(),

                        ).createDrawable()
                else null
            embeddedButton.setStartDrawable(startDrawable)
            val drawable =
                if (settingsItem.title.isNotEmpty()) DrawableSpec.BorderSpec(
                    R.color.colorLightBackground,
                    radius = 8f.dpToPxFloat().let { radius -> DrawableSpec.CornerRadii(radius, radius, radius, radius) },
                    stroke = DrawableSpec.Stroke(R.color.colorLightGrey, DrawableSpec.CornerRadii())
                ).createDrawable()
                else DrawableSpec.LayerSpec(

                    DrawableSpec.ResourceSpec(
                    resId = R.drawable.embedded_delivery_button_icon,
                    size = DrawableSpec.Size.default(),
                ),

                    roundedShape = DrawableSpec.RoundedShapeSpec(

                        colorResId = R.color.colorLightBackground,
                        stroke = DrawableSpec.Stroke(R.color.colorLightGrey, DrawableSpec.CornerRadii())
                    ),
                    6.dpToPx()

                ).createDrawable()
            embeddedButton.background = drawable

            // A constraint target of 0 is the parent
            val params = ConstraintLayout.LayoutParams(embeddedButton.layoutParams.width, embeddedButton.layoutParams.height)
            // Fresh params copy only width and height, so constraints set on an earlier emission
            // never carry over. With a title the button gets an 8dp left margin; without one, a
            // 24dp right margin.
            params.leftMargin = (if (settingsItem.title.isNotEmpty()) 8.dpToPx() else 0)
            params.rightMargin =  (if (settingsItem.title.isEmpty()) 24.dpToPx() else 0)
            params.bottomMargin = 4.dpToPx()
            if (settingsItem.title.isNotEmpty()) {

                params.bottomToTop = mainFragment.mainBinding.upperView.id
                params.startToStart = 0
            }

            else {
                params.topToBottom = mainFragment.mainBinding.lowerView.id
                params.endToEnd = 0
                params.topMargin = 12.dpToPx()

            }
            embeddedButton.layoutParams = params

        }
    }
}
