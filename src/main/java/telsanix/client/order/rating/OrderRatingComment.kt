/*
 * Bottom sheet dialog where the user types a rating comment. The text is returned to the parent
 * fragment manager as a fragment result. Saving posts the text under `REQUEST_KEY` with
 * `RESULT_KEY` and then hides the sheet. Closing from the toolbar hides the sheet without posting
 * anything. The comment field takes focus, and the keyboard opens, on every resume.
 */
package telsanix.client.order.rating

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import telsanix.taxi.isq.R
import unnamed.DrawableSpec
import unnamed.FragmentOrderRatingCommentBinding
import unnamed.YandexLikeBottomSheetDialog
import unnamed.localizedStrings
import unnamed.setLayoutSize
import unnamed.showKeyboard
import unnamed.viewBinding

class OrderRatingComment : YandexLikeBottomSheetDialog() {

    /**
     * Binds `requireView()`, so it is only usable once the view has been created.
     */
    private val binding by viewBinding { FragmentOrderRatingCommentBinding.bind(requireView()) }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to the dialog refocuses the field and reopens the
        // keyboard.
        binding.commentText.requestFocus()
        activity?.showKeyboard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Stretches the sheet container to match its parent in both directions. This happens
        // before the base `onViewCreated` runs.
        parentBinding.yandexLikeBottomsheetContainer.setLayoutSize(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        super.onViewCreated(view, savedInstanceState)

        enableDragging()

        binding.commentSave.setOnClickListener {
            // The text is posted even when empty, so a listener may receive an empty string.
            parentFragmentManager.setFragmentResult(
                REQUEST_KEY,
                bundleOf(RESULT_KEY to binding.commentText.text.toString())
            )
            veryBottomSheetBehavior.hide()
        }

        binding.commentToolbar.title = localizedStrings().get("comment")
        binding.commentText.hint = localizedStrings().get("yourComment")

        // Dismissing this way posts no result, so the parent's listener is not called.
        binding.commentToolbar.setNavigationOnClickListener { veryBottomSheetBehavior.hide() }
        binding.commentToolbar.navigationIcon = DrawableSpec.ResourceSpec(
            drawableRes = R.drawable.ic_cross,
            colorRes = R.color.colorBlack,
            size = DrawableSpec.Size.size32()
        ).createDrawable()
    }

    companion object {

        const val REQUEST_KEY = "OrderRatingCommentDialog::REQUEST"
        const val RESULT_KEY = "OrderRatingCommentDialog::RESULT"
    }

    /**
     * The base dialog uses this layout for its content area.
     */
    override val contentLayoutId: Int get() = R.layout.fragment_order_rating_comment
}
