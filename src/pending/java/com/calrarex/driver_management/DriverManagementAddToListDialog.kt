/*
 * Collects a driver's board id and, for the black list, a reason, in a cancelable fragment whose
 * layout depends on an integer screen type read from the "TYPE_OF_SCREEN" argument.
 * ArgsFactory.toBundle writes that argument, mapping Black to 0 and Favorite to 1. onViewCreated
 * reads it to pick the title and to show or hide the reason fields. Two text watchers keep the
 * bortIdEmpty and reasonEmpty flags current, and each edit recomputes the confirm button's state
 * through updateConfirmEnabled and setConfirmEnabled. Focus and keyboard are requested shortly
 * after start and hidden on dismiss or confirm, and keyboard height changes animate the root's
 * bottom padding.
 */
package com.calrarex.driver_management

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.lifecycle.lifecycleScope
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.coroutines.delay
import unnamed.ColorResources
import unnamed.DriverLists
import unnamed.DriverManagementAddToListDialogBinding
import unnamed.Fonts
import unnamed.Localization
import unnamed.Translations
import unnamed.fragmentArgument
import unnamed.hideKeyboard
import unnamed.showKeyboard
import unnamed.viewBinding
import telsanix.taxi.isq.R

class DriverManagementAddToListDialog : BaseFragment() {

    val binding: DriverManagementAddToListDialogBinding by viewBinding {
        DriverManagementAddToListDialogBinding.bind(requireView())
    }
    /**
     * Both flags start true, so the confirm button starts disabled. Only the text watchers below
     * change them.
     */
    var bortIdEmpty = true
    var reasonEmpty = true
    /**
     * Delegated to the fragment argument written by toBundle: 0 means the black list and 1 the
     * favorite list.
     */
    val typeOfScreen: Int by fragmentArgument("TYPE_OF_SCREEN")
    /**
     * Holds the running padding animation so that a new keyboard height can cancel it before
     * starting another.
     */
    var animator: Animator? = null
    /**
     * Parcelable carrier for a list type, call sign and reason. writeToParcel and createFromParcel
     * must keep the same field order: the int first, then the two strings.
     */
    class AddToListArgs(
        val type: Int,
        val callSign: String,
        val reason: String,
    ) : Parcelable {
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.run {
                writeInt(type)
                writeString(callSign)
                writeString(reason)
            }
        }

        class ArgsCreator : Parcelable.Creator<AddToListArgs> {
            /**
             * Both strings are read with !!, so a parcel holding a null string throws here instead
             * of producing an entry with a null field.
             */
            override fun createFromParcel(parcel: Parcel): AddToListArgs =
                AddToListArgs(parcel.readInt(), parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int): Array<AddToListArgs?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddToListArgs> = ArgsCreator()
        }
    }

    override fun layoutId(): Int = R.layout.driver_management_add_to_list_dialog

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without an activity the method returns before any listener, text or title is set.
        val cy = activity ?: return
        binding.run {
            // Consumes clicks on the sheet itself
            root.setOnClickListener { }
            enterDriverBortId.text = Localization.current().getString("enterDriverBortId")
            reasonTitle.text = Localization.current().getString("enterReason")
            setKeyboardTrackingEnabled(true)
            isCancelable = true
            // Starts disabled because both fields are empty at creation.
            setConfirmEnabled(false)
            input.editText?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        // Any character counts, including spaces, unlike the reason, which is
                        // trimmed first.
                        bortIdEmpty = if (length != 0) {
                            false
                        } else {
                            true
                        }
                        updateConfirmEnabled()
                    }
                }
            })

            reason.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        // The text is trimmed, so a reason of only spaces such as "   " still
                        // leaves reasonEmpty true and keeps confirm disabled on the black list.
                        reasonEmpty = if (this@apply.trim().isNotEmpty()) {
                            false
                        } else {
                            true
                        }
                        updateConfirmEnabled()
                    }
                }
            })
            confirm.text = Translations.getString("core-actions", "accept")
            input.editText?.typeface = Fonts.getFont(cy, R.font.ios_text)
            reason.typeface = Fonts.getFont(cy, R.font.ios_text)
            confirm.setOnClickListener {
                // This listener only hides the keyboard; it performs no other action.
                activity?.let { hideKeyboard(it) }
            }
            // The reason title and field are shown only for the black list; any other type value
            // hides them.
            reasonTitle.visibility = if (typeOfScreen == 0) View.VISIBLE else View.GONE
            reasonLayout.visibility = if (typeOfScreen == 0) View.VISIBLE else View.GONE
            // For a value other than 0 or 1 neither branch runs, and the title keeps the text from
            // its layout.
            when (typeOfScreen) {
                0 -> {
                    titleView.setText(Localization.current().getString("addToListBlackTitle"))
                }
                1 -> {
                    titleView.setText(Localization.current().getString("addToListFavoriteTitle"))
                }
            }
        }
        onDismissAction = { hideKeyboard(cy) }
        // Runs once the lifecycle reaches STARTED and waits 250 ms before focusing the board id
        // field and opening the keyboard.
        lifecycleScope.launchWhenStarted {
            delay(250)
            binding.run {
                input.editText?.requestFocus()
            }
            activity?.let { showKeyboard(it) }
        }
    }

    /**
     * Animates the root's bottom padding from its current value to the keyboard height over 350
     * ms, for example from 0 to 720 as the keyboard opens and back to 0 when it closes. The
     * previous animation is cancelled first so two animators never write the padding at once.
     * Left, top and right padding are forced to 0 on every frame.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        val safe = binding.root
        animator?.cancel()
        animator = ValueAnimator.ofInt(safe.paddingBottom, height).apply {
            addUpdateListener { safe.setPadding(0, 0, 0, animatedValue as Int) }
            duration = 350
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    fun setConfirmEnabled(isEnabled: Boolean) {
        // When the fragment has no context, neither the tint nor the enabled state changes.
        val applicationContext = context ?: return
        val color = if (isEnabled) {
            ColorResources.getColorStateList(applicationContext, R.color.colorPrimaryDark)
        }
        else {
            ColorResources.getColorStateList(applicationContext, R.color.colorDisabled)
    }
        binding.confirm.setBackgroundTintList(color)
        binding.confirm.isEnabled = isEnabled
    }

    // Blacklist entries need both a board id and a reason, other lists only a board id
    private fun updateConfirmEnabled() {
        // For example, on the black list with board id "A12" and an empty reason this passes
        // false; on the favorite list the same input passes true.
        setConfirmEnabled(
            if(typeOfScreen == 0) {
                !bortIdEmpty && !reasonEmpty
            }
            else !bortIdEmpty
        )
    }

    companion object ArgsFactory {
        fun toBundle(screenType: DriverLists.Type): Bundle {
            // The when is used as an expression, so it must cover every DriverLists.Type. The 0
            // and 1 it produces are the values onViewCreated compares typeOfScreen against.
            val type = when (screenType) {
                is DriverLists.Type.Black -> 0
                is DriverLists.Type.Favorite -> 1
            }
            return Bundle().apply {
                putInt("TYPE_OF_SCREEN", type)
            }
        }
    }
}
