/*
 * Shows help screens driven by a HelpViewModel. After injection, onCreate passes the two ints from
 * the launching intent to the view model. It then observes three of the view model's streams: one
 * shows error toasts, one toggles the loading progress bar, and one either pushes the help list or
 * form fragment or finishes the activity. The start() method writes those two ints under the keys
 * that onCreate reads back.
 */
package telsanix.all.ui.secondary_screens.help_new

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import javax.inject.Inject
import telsanix.all.TelsaNixApplication
import telsanix.taxi.isq.R
import unnamed.HelpFormFragment
import unnamed.HelpListFragment
import unnamed.HelpState
import unnamed.HelpViewModel
import unnamed.HelpViewModelFactory
import unnamed.ResourcesManager
import unnamed.ShowHelpMessage

class HelpActivity : AppCompatActivity() {

    @Inject
    lateinit var helpViewModelFactory: HelpViewModelFactory
    private lateinit var helpViewModel: HelpViewModel

    @Inject
    lateinit var resourcesManager: ResourcesManager

    /**
     * The view model is called after the default back handling, which pops a help fragment from
     * the back stack or finishes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        helpViewModel.e()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        // Injection has to happen here, before the factory is read on the next line. Reading the
        // uninitialized lateinit field would throw.
        TelsaNixApplication.component().appComponent().inject(this)

        helpViewModel = ViewModelProviders.of(this, helpViewModelFactory).get(HelpViewModel::class.java)

        intent?.let {
            // A missing extra becomes -1. The result value is passed first and the order item
            // second.
            helpViewModel.a(it.getIntExtra(RESULT_KITCHEN_KEY, -1), it.getIntExtra(ORDER_ITEM_KEY, -1))
        }

        helpViewModel.f().observe(this, {
            // Only ShowHelpMessage values produce a toast. Any other value on this stream is
            // ignored.
            if (it is ShowHelpMessage) {
                val text = resourcesManager.errorText(it)
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
            }
        })

        helpViewModel.i().observe(this, { isShowLoadingProgress ->
            findViewById<ProgressBar>(R.id.help_main_progress).visibility =
                    if (isShowLoadingProgress) View.VISIBLE else View.GONE
        })

        helpViewModel.h().observe(this, {
            // Null states are ignored. FINISH closes the activity without any fragment
            // transaction.
            if (it != null) {
                if (it == HelpState.FINISH) finish()
                else {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.setCustomAnimations(
                            R.animator.fragment_open_enter,
                            R.animator.fragment_open_exit,
                            R.animator.fragment_close_enter,
                            R.animator.fragment_close_exit
                    )
                    when (it) {
                        // Each screen is added on top of the current one and put on the back
                        // stack, so pressing back returns to the previous help screen.
                        HelpState.HELP_LIST -> transaction.add(R.id.help_container, HelpListFragment.newInstance())
                        HelpState.HELP_FORM -> transaction.add(R.id.help_container, HelpFormFragment.newInstance())
                        else -> throw IllegalArgumentException("Can not perform requested navigation $it")
                    }
                    transaction.addToBackStack(null)
                    transaction.commit()
                }
            }
        })
    }

    companion object {
        private const val ORDER_ITEM_KEY = "oik"
        private const val RESULT_KITCHEN_KEY = "rk"

        fun start(activity: Activity, resultItem: Int, orderItem: Int) {
            val intent = Intent(activity, HelpActivity::class.java)
            intent.putExtra(ORDER_ITEM_KEY, orderItem)
            intent.putExtra(RESULT_KITCHEN_KEY, resultItem)
            activity.startActivity(intent)
        }
    }
}
