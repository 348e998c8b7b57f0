/*
 * Builds the payments service from PaymentsServiceFactory with three inputs: a bonuses service
 * made by RepositoryFactory with index 3, the host's Google Pay and its account. signedInService
 * selects firm 101 and signs in. It then tells the server which methods to offer and which pin
 * code was issued, and only after that builds the services, so their first load already sees this
 * setup. One test checks which methods survive, the cash selection and the bonuses switch, then
 * binds a card through the add page and reloads. The other refuses a wrong pin.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import telsanix.client.domain.payments.PaymentMethod
import java.net.URL

/**
 * The payments service as PaymentsServiceFactory builds it, signed in against the stand-in server:
 * it loads the firm's methods (unknown names dropped, "bonuses" switches the bonuses service on,
 * no Google Pay from the stand-in) and selects cash; a card bound on the page payment/add points
 * at appears after a reload. A pin code the firm did not issue is refused with its error and the selection stays.
 */
@RunWith(AppTestRunner::class)
class PaymentsServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    /** Signs in to firm 101 and builds the service through its factory once the firm's methods are set. */
    private fun signedInService(methods: List<String>): Pair<PaymentsService, BonusesServiceImpl> {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        // The firm just selected is read back for its id, which the server setup below needs.
        val firm = TaxiFirmPrefs.loadFirm()!!
        val phone = "+79991234567"
        signIn(server, host, phone)
        // Set after signIn but before the services are built, so their first load gets this list.
        server.payments.offer(firm.id, methods, bankCards = true)
        server.payments.issuePinCode(firm.id, "4321")
        val bonuses = RepositoryFactory(DefaultBonusesDataSourceFactory.InstanceHolder.INSTANCE, Provider<Any> { host.account }, 3).get()
            as BonusesServiceImpl
        val service = PaymentsServiceFactory(Provider<Any> { bonuses }, Provider<Any> { host.googlePay }, Provider<Any> { host.account }).get()
            as PaymentsService
        // Waits for a non-empty list and also for loading to end, so later reads see the finished
        // result.
        waitFor { service.availableMethodsFlow().value.isNotEmpty() && !service.isLoadingFlow().value }
        return service to bonuses
    }

    @Test
    fun paymentMethodsLoadAndABoundCardAppears() {
        val (service, bonuses) = signedInService(listOf("cashless", "cash", "bonuses", "crypto"))
        // Of cashless, cash, bonuses and crypto, cash gives Cash and cashless is left to give
        // Corporate. bonuses turns the bonuses service on instead of adding an entry, and crypto
        // is dropped.
        assertEquals(listOf(PaymentMethod.Cash, PaymentMethod.Corporate), service.availableMethodsFlow().value)
        assertEquals(PaymentMethod.Cash, service.selectedMethodFlow().value)
        assertEquals(true, bonuses.isEnabled)
        assertTrue(service.bonusesEnabledFlow().value)

        val page = offMainThread { service.getURLForAddingCard() }.getOrThrow()
        // Opening the page with a card number added binds the card; the reply's raw "data" value,
        // up to the next comma, must read true.
        assertEquals("true", URL("$page&pan=4111111111111111").readText().substringAfter("\"data\":").substringBefore(','))
        service.reload()
        // Three methods now: Cash, Corporate and the new card, which comes last.
        waitFor { service.availableMethodsFlow().value.size == 3 && !service.isLoadingFlow().value }
        val card = service.availableMethodsFlow().value.last() as PaymentMethod.Card
        assertEquals(PaymentMethod.Card.CardType.VISA to "4111 **** **** 1111", card.type to card.mask)
        assertTrue(card.isActive)
    }

    @Test
    fun aPinCodeTheFirmDidNotIssueIsRefused() {
        val (service, _) = signedInService(listOf("cash", "pin_code"))
        val events = mutableListOf<PaymentsService.Event>()
        // Main.immediate starts the collector at once, before selectMethod emits, so the error
        // event is caught; it is cancelled once the call returns.
        val collecting = CoroutineScope(Dispatchers.Main.immediate).launch { service.eventFlow().collect { events.add(it) } }
        offMainThread { service.selectMethod(PaymentMethod.PinCode("1111")) }
        collecting.cancel()
        // The message puts the server's sub-code -1 first as "id: -1." before its text.
        assertEquals("id: -1. Неверный пин-код", (events.single() as PaymentsService.Event.Error).error.message)
        // The refused pin leaves Cash selected.
        assertEquals(PaymentMethod.Cash, service.selectedMethodFlow().value)

        offMainThread { service.selectMethod(PaymentMethod.PinCode("4321")) }
        // 4321 is the code issued in signedInService, so it is accepted and selected.
        assertEquals(PaymentMethod.PinCode("4321"), service.selectedMethodFlow().value)
    }
}
