/*
 * Shows a small rounded panel with close and delete-card actions for one card passed in as an
 * argument. The card travels inside the argument bundle as its JSON encoding, wrapped in a
 * Parcelable. The delete button hands the card to the view model and then dismisses the panel. The
 * view model is only read on a delete click, which can only happen after onViewCreated has
 * assigned the factory.
 */
package com.calrarex.payments.cardactions

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.calrarex.domain.payments.PaymentMethod
import com.calrarex.payments.databinding.FragmentCardActionsBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import unnamed.CardActionsViewModel
import unnamed.Drawables
import unnamed.Localization
import com.calrarex.payments.cardactions.ViewModelFactoryProvider
import unnamed.argument
import unnamed.componentHolder
import unnamed.dpToPx
import unnamed.setDrawableStart
import unnamed.viewBinding
import telsanix.taxi.isq.R

class CardActionsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the viewModels delegate is lazy and calls this factory on first
     * access, so reading viewModel before assignment throws.
     */
    lateinit var factory: ViewModelProvider.Factory

    private val binding: FragmentCardActionsBinding by viewBinding {
        FragmentCardActionsBinding.bind(requireView())
    }

    private val viewModel: CardActionsViewModel by viewModels { factory }

    private val card: ParcelableCard by argument("CardActionsFragment::cardToDelete")

    override fun layoutId(): Int =
        R.layout.fragment_card_actions

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        factory = (componentHolder().component as ViewModelFactoryProvider).viewModelFactory()
        binding.root.background = Drawables.Shape(
            R.color.colorLightBackground,
            corners = Drawables.Corners(dpToPx(6.0f), dpToPx(6.0f))
        ).create()

        binding.close.text = Localization.string("core-actions", "close")
        binding.delete.text = Localization.string("payments", "deleteCard")

        binding.delete.setDrawableStart(
            Drawables.Icon(
                R.drawable.ic_trash,
                size = Drawables.Size.compact()
            ).toDrawable()
        )

        binding.delete.setOnClickListener {
            viewModel.deleteCard(card)
            dismiss()
        }

        binding.close.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Carries a card as a JSON string so it can go into an argument bundle. The card constructor
     * encodes it with kotlinx serialization, and decoding is left to whoever reads json.
     */
    class ParcelableCard(
        val json: String
    ) : Parcelable {
        constructor(card: PaymentMethod.Card) : this(
            Json.encodeToString(card)
        )

        override fun describeContents(): Int =
            0

        override fun writeToParcel(out: Parcel, i: Int) {
            out.writeString(this.json)
        }

        class CardCreator : Parcelable.Creator<ParcelableCard> {
            /**
             * writeToParcel always writes a non-null json string, so this not-null assertion holds
             * for parcels written by this class.
             */
            override fun createFromParcel(parcel: Parcel) =
                ParcelableCard(parcel.readString()!!)

            override fun newArray(i: Int): Array<ParcelableCard?> =
                arrayOfNulls(i)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ParcelableCard> = CardCreator()
        }
    }

    companion object
}
