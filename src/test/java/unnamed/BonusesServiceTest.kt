/*
 * Signs in and credits the account on the stub server. It then builds the bonuses service through
 * RepositoryFactory and turns bonuses on; isEnabled stays null until setBonusesAvailable is
 * called. Transfers run off the main thread and are checked both in the service's status flow and
 * in the server's balances.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/**
 * The bonuses service as RepositoryFactory 3 builds it: once bonuses are on it loads the balance,
 * a transfer by phone is signed with the cost hash the server checks and moves the bonuses, input
 * without digits is refused before any request, and a transfer above the balance fails.
 */
@RunWith(AppTestRunner::class)
class BonusesServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun bonusesAreLoadedAndTransferredByPhone() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val firm = TaxiFirmPrefs.loadFirm()!!
        val phone = "+79991234567"
        signIn(server, host, phone)
        server.bonuses.credit(firm.id, phone, 150.0, "Поездка")

        val service = RepositoryFactory(DefaultBonusesDataSourceFactory.InstanceHolder.INSTANCE, Provider<Any> { host.account }, 3).get()
            as BonusesServiceImpl
        assertEquals(null, service.isEnabled)
        offMainThread { service.setBonusesAvailable(true) }
        assertEquals(true, service.isEnabled)
        // The balance loads asynchronously once bonuses are enabled, hence the wait.
        waitFor { service.status.value.balance == 150.0 }

        // Only the digits count: the server gets "+89001234" and the hash made from it.
        assertTrue(offMainThread { service.transferToClientByPhoneNumber("8 (900) 12-34", 40.0) }.getOrThrow())
        // The recipient's balance on the server equals the amount sent.
        assertEquals(40.0, server.bonuses.balance(firm.id, "+89001234"), 0.0)
        // 150 minus the 40 sent leaves 110 in the refreshed status.
        waitFor { service.status.value.balance == 110.0 }

        val empty = offMainThread { service.transferToClientByPhoneNumber("(--)", 1.0) }.exceptionOrNull()
        // Input with no digits fails with BadRequest code -5 without reaching the server.
        assertEquals(-5, (empty as Constants.BadRequest).code)

        // 500 is more than the 110 left, so the transfer fails and the sender's balance on the
        // server stays at 110.
        assertFalse(offMainThread { service.transferToClientByPhoneNumber("+79990000000", 500.0) }.isSuccess)
        assertEquals(110.0, server.bonuses.balance(firm.id, phone), 0.0)
    }
}
