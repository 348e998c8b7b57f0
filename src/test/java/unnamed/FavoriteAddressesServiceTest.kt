/*
 * Drives a favourite-address service through one full round against the local server. After firm
 * 101 is selected and a user is signed in, the service is built from RepositoryFactory with index
 * 4 over the host's account. The test waits for the first load to end with an empty list, then
 * saves, renames and deletes one home address. After each call it waits on the addresses flow
 * rather than trusting the call's return, because the list updates on the main looper.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import telsanix.client.domain.main_entities.geopoint.GeoPoint

/**
 * The favourite addresses service as RepositoryFactory 4 builds it: a new address is inserted and
 * comes back with the server's id, a home address named by its type code reads as "Home", a saved
 * one is updated in place, and a deleted one leaves the list.
 */
@RunWith(AppTestRunner::class)
class FavoriteAddressesServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun savedAddressesAreInsertedUpdatedAndDeleted() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        // Selecting runs on an IO thread while the main looper keeps turning, so work the firm
        // service posts there can finish.
        offMainThread { host.firms.selectFirm(101, 1) }
        val phone = "+79991234567"
        signIn(server, host, phone)

        val service = RepositoryFactory(ItemProviderFactory.InstanceHolder.INSTANCE, Provider<Any> { host.account }, 4).get()
            as FavoriteAddressRepository
        // Waiting for loading to end makes the empty check below read the loaded list, not the
        // flow's starting value.
        waitFor { !service.loading.value }
        assertEquals(emptyList<FavoriteAddress>(), service.addresses.value)

        val point = GeoPoint.GeoAddress(GeoPoint.NO_ID, 55.75, 37.62, "Москва", "Тверская", "1", "2", true)
        // The address goes in with id 0; getOrThrow makes a failed save fail the test, and the
        // returned address carries the id compared below.
        val saved = offMainThread { service.save(FavoriteAddress(0, FavoriteAddress.AddressType.Home, "home", point, "код 12")) }.getOrThrow()
        waitFor { service.addresses.value.isNotEmpty() }
        val home = service.addresses.value.single()
        assertEquals(saved.id, home.id)
        assertTrue(home.id > 0)
        // The stored name equals the type code, so it reads back as the fixed label.
        assertEquals("Home", home.title)
        assertEquals(FavoriteAddress.AddressType.Home, home.type)
        assertEquals(GeoPoint.GeoAddress(GeoPoint.NO_ID, 55.75, 37.62, "Москва", "Тверская", "1", "2", true), home.point)
        assertEquals("код 12", home.comment)

        // The copy keeps the saved id, so the same entry changes title; a second entry would make
        // single() below throw.
        offMainThread { service.save(home.copy(title = "Дом")) }.getOrThrow()
        waitFor { service.addresses.value.single().title == "Дом" }
        assertEquals(home.id, service.addresses.value.single().id)

        // delete answers true, and the flow then empties.
        assertEquals(true, offMainThread { service.delete(home) }.getOrThrow())
        waitFor { service.addresses.value.isEmpty() }
    }
}
