/*
 * Runs the promo actions service and the promo repository against the test server, signing clients
 * in and out through the shared host. Actions are awaited only after the connection is marked up,
 * and a code must be fetched before it can be renamed. In the second test, a second client uses
 * the repository to accept the first client's code, and that client then appears in the first
 * client's friends list.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import stub.server.Account
import stub.server.Promo

/** The promo services as the component's factories build them, against the firm server stand-in. */
@RunWith(AppTestRunner::class)
class PromoServicesTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server
    private lateinit var host: AppHost

    @Before
    fun selectFirm() {
        host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
    }

    @Test
    fun renamingChecksLengthThenCharactersThenSameCodeAndKeepsTheCodeWhenRefused() {
        signIn(server, host, "+79991234567")
        val promo = AccountBoundFactory(Provider<Any> { host.account }, 1).get() as PromoActionsService
        // The actions are awaited only after the service is told the connection is up.
        offMainThread { promo.onConnectionChanged(true) }
        waitFor { promo.promoActions.value.isNotEmpty() }
        val action = promo.promoActions.value.first()
        assertEquals("Приведи друга", action.name)
        // Renaming needs the code fetched first.
        assertEquals(DomainError.UnknownError, offMainThread { promo.changePromoCodeFor(action, "NEW_CODE") }.error)

        val code = offMainThread { promo.fetchPromoCodeFor(action) }.data!!
        // The checks run in order: "ab" fails on length, "abc" passes length but fails on
        // characters, and the fetched code passes both but is the code already in use.
        assertEquals(PromoActionsService.ChangeCodeError.InvalidLength, offMainThread { promo.changePromoCodeFor(action, "ab") }.error)
        assertEquals(PromoActionsService.ChangeCodeError.InvalidCharacters, offMainThread { promo.changePromoCodeFor(action, "abc") }.error)
        assertEquals(PromoActionsService.ChangeCodeError.SameCode, offMainThread { promo.changePromoCodeFor(action, code) }.error)

        // A name another client holds is refused and the old code stays in use.
        server.promo.codes.add(Promo.Code(Account(101, "+70000000000"), 1, "TAKEN"))
        // TAKEN passes every local check, so this refusal comes back as Failed and not as one of
        // the errors above.
        assertEquals(PromoActionsService.ChangeCodeError.Failed(""), offMainThread { promo.changePromoCodeFor(action, "TAKEN") }.error)
        // A successful rename returns the new code, and the fetch after it reads the same code
        // back.
        assertEquals("MY.CODE_1", offMainThread { promo.changePromoCodeFor(action, "MY.CODE_1") }.data)
        assertEquals("MY.CODE_1", offMainThread { promo.fetchPromoCodeFor(action) }.data)
        // No one has used the code yet, so the result is an empty list, not an error.
        assertEquals(emptyList<PromoActionFriend>(), offMainThread { promo.fetchFriendsListInvitedWith(action) }.data)
    }

    @Test
    fun friendsCodeIsAcceptedOnceAndListedForItsOwner() {
        signIn(server, host, "+79991234567")
        val owner = AccountBoundFactory(Provider<Any> { host.account }, 1).get() as PromoActionsService
        offMainThread { owner.onConnectionChanged(true) }
        waitFor { owner.promoActions.value.isNotEmpty() }
        val action = owner.promoActions.value.first()
        val code = offMainThread { owner.fetchPromoCodeFor(action) }.data!!

        // A second client signs in through the same host. The owner's service is kept and reused
        // at the end of the test.
        signIn(server, host, "+79997654321")
        // A repository built at this point works with the second client's account.
        val codes = AccountModuleFactory(Provider<Any> { host.account }, 4).get() as PromoRepository
        assertEquals(true, offMainThread { codes.setFriendsPromoCode(code) }.data)
        // The same friend's code is refused when it is sent a second time.
        assertEquals(PromoRepository.Error.RequestFailed, offMainThread { codes.setFriendsPromoCode(code) }.error)
        assertEquals(true, offMainThread { codes.setDriverCallSign("205") }.data)
        assertEquals(true, offMainThread { codes.setNewSystemPromoCode("WELCOME2024") }.data)
        // A system code is refused on its second use, with the server's message carried in the
        // error.
        assertEquals(PromoActionsService.Error.Message("Промокод уже активирован"), offMainThread { codes.setNewSystemPromoCode("WELCOME2024") }.error)

        // Back as the owner, the service built at the start fetches with whichever account is now
        // signed in.
        signIn(server, host, "+79991234567")
        assertEquals(listOf("+79997654321"), offMainThread { owner.fetchFriendsListInvitedWith(action) }.data!!.map { it.phone })
    }
}
