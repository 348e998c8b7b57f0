/*
 * Full-screen comment editor in the order rating flow. It stretches the parent bottom sheet
 * container to fill the screen, turns off dragging, and focuses the text field with the keyboard
 * shown on each resume. Saving trims the text, stores it with setResult under
 * OrderRatingCreateOptions.KEY_COMMENT, hides the keyboard and pops back to the
 * orderRatingCreateOptions destination. The toolbar cross pops only one entry and stores nothing.
 * The binding is built lazily from the base fragment's content view through the inner factory.
 */
package com.calrarex.order_rating

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.navigation.fragment.findNavController
import com.calrarex.coremobile.setSize
import com.calrarex.order_rating.databinding.FragmentOrderRatingCommentBinding
import com.calrarex.telsanix_client_core.widgets.BaseFragment
import telsanix.taxi.isq.R
import unnamed.AppServices
import unnamed.IconFactory
import unnamed.KeyboardUtils
import unnamed.setResult
import unnamed.viewBinding

class OrderRatingComment : BaseFragment() {

    val binding by viewBinding(CommentBindingFactory())

    override fun layoutId(): Int = R.layout.fragment_order_rating_comment

    /**
     * This runs on every resume, so returning to this screen focuses the field and opens the
     * keyboard again.
     */
    override fun onResume() {
        super.onResume()
        binding.commentText.requestFocus()
        activity?.run {
            KeyboardUtils.showKeyboard(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(parentBinding.yandexLikeBottomsheetContainer) {
            setSize(MATCH_PARENT, MATCH_PARENT)
        }
        super.onViewCreated(view, savedInstanceState)
        isDraggable = false
        binding.commentSave.setOnClickListener {
            setResult(
                OrderRatingCreateOptions.KEY_COMMENT,
                binding.commentText.text.toString().trim()
            )
            activity?.run {
                KeyboardUtils.hideKeyboard(this)
            }
            // With inclusive set to false, every entry above orderRatingCreateOptions is popped
            // but that destination is kept, so it becomes the visible screen.
            findNavController().popBackStack(R.id.orderRatingCreateOptions, false)
        }
        binding.commentToolbar.run {
            title = AppServices.get()
                .translate("comment")
            setNavigationOnClickListener {
                findNavController().popBackStack()
            }
            navigationIcon = IconFactory.Builder(
                R.drawable.ic_cross,
                R.color.colorBlack,
                IconFactory.Style.defaultStyle()
            ).build()
        }

        binding.commentText.apply {
            hint = AppServices.get()
                .translate("yourComment")
        }
    }

    /**
     * The class is inner so it can call the outer fragment's requireContentView(). The fragment
     * argument is ignored.
     */
    private inner class CommentBindingFactory : (OrderRatingComment) -> FragmentOrderRatingCommentBinding {
        override fun invoke(fragment: OrderRatingComment): FragmentOrderRatingCommentBinding {
            val view = requireContentView()
            return FragmentOrderRatingCommentBinding.bind(view)
        }
    }
}
