/*
 * Shows a dialog for choosing the app language. onViewCreated fetches the settings service and
 * wires the toolbar's back arrow and the list, whose item clicks start a language-selection
 * coroutine. It then sets a localized title and keeps the toolbar title's text size in step with a
 * flow of text sizes while the view is started.
 */
package telsanix.client.preferences

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.DividerItemDecoration
import kotlinx.coroutines.launch
import telsanix.taxi.isq.R
import unnamed.ChatActions
import unnamed.CommonUtils
import unnamed.ContinuationResults
import unnamed.FlowUtils
import unnamed.bind
import unnamed.localization
import unnamed.TextSizeKey
import unnamed.TextSizesProvider
import unnamed.ViewBinder
import unnamed.LanguagePickerItems
import unnamed.SettingsService

class LanguagePickerFragment : DialogFragment(R.layout.fragment_language_picker) {

    private val bindingDelegate = ViewBinder.viewBinding(this, LanguageBindingFactory())
    private val binding by bindingDelegate

    /**
     * Set only in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var component: SettingsService

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        component = FlowUtils.appComponent(this)
            .dependencies
            .core
            .settingsService()
            .also(ChatActions::bind)

        // The back arrow closes the picker, which is shown as a dialog over the preferences.
        binding.toolbar.setNavigationOnClickListener { dismiss() }

        binding.list.apply {
            layoutManager = LinearLayoutManager(view.context)
            adapter = LanguagePickerItems {
                // Launched in the fragment's scope, not the view's, so a selection keeps running
                // if only the view is torn down.
                lifecycleScope.launch { LanguageSelectionCoroutine(it, this@LanguagePickerFragment).run() }
            }
            addItemDecoration(DividerItemDecoration(view.context, LinearLayoutManager.VERTICAL))
        }

        binding.toolbar.title = ContinuationResults.localization().getString("changeLanguageTitle")

        val textSizes = TextSizesProvider.getSizes()
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection restarts each time the view reaches STARTED and is cancelled when it
            // stops.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                textSizes
                    .collect { value ->
                        val textView = (binding.toolbar.getChildAt(0) as? AppCompatTextView)

                        textView?.setTextSize(CommonUtils.toFloatOrZero(value.get(TextSizeKey.M)))
                    }
            }
        }
    }
}
