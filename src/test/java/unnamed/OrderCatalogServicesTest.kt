/*
 * Builds the options and entrances services from their factories over one AppHost's account and
 * checks that both wait for a sign-in. Both are given the same account Provider, and the entrances
 * factory also gets the host's settings. Before sign-in, one idle of the main looper leaves both
 * lists empty; after signIn, both are filled from firm 101's server.
 */
package unnamed

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The options and entrances services as the component's factories build them, over the host's
 * account: nothing is loaded until a user signs in, then both lists come from the firm server.
 */
@RunWith(AppTestRunner::class)
class OrderCatalogServicesTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun optionsAndEntrancesLoadOnceSignedIn() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val account = Provider<Any> { host.account }
        val options = OptionsFactory(OptionsStoreFactory.InstanceHolder.INSTANCE, account, 1).get() as OptionsService
        val entrances = ScrollHostFactory(Provider<Any> { host.settings }, account).get() as EntrancesService
        // Running the posted work once makes the empty checks show what the services hold before
        // sign-in, not just their starting values.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), options.options.value)
        assertEquals(emptyList<String>(), entrances.entrancesState.value)

        val phone = "+79991234567"
        signIn(server, host, phone)
        // The two lists load on their own, so waitFor turns the looper until both are filled.
        waitFor { options.options.value.isNotEmpty() && entrances.entrancesState.value.isNotEmpty() }

        assertEquals(listOf(1, 2, 3), options.options.value.map { it.id })
        // The entrance without a name is left out.
        assertEquals(listOf("Подъезд 1", "Подъезд 2"), entrances.entrancesState.value)
    }
}
