/*
 * Builds the options service and then the car classes service from their factories, with both
 * sharing one account provider. It checks that the classes stay empty while nobody is signed in.
 * After sign-in both the classes and the options load. The test waits until the last class has its
 * forbidden options resolved, which needs both lists. The remaining checks cover how each class's
 * fields are taken from the server's data.
 */
package unnamed

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telsanix.client.domain.carclasses.CarClass

/**
 * The car classes service as the component's factories build it: nothing until a user signs in,
 * then the firm's classes with their image addresses, counter options and the order options the
 * class forbids or includes.
 */
@RunWith(AppTestRunner::class)
class CarClassesServiceTest {
    @get:Rule val standIn = StandInServer()
    private val server = standIn.server

    @Test
    fun carClassesLoadOnceSignedIn() {
        val host = AppHost(RuntimeEnvironment.getApplication(), AppModuleInfo("telsanix.taxi.isq", 58))
        offMainThread { host.firms.selectFirm(101, 1) }
        val account = Provider<Any> { host.account }
        val options = OptionsFactory(OptionsStoreFactory.InstanceHolder.INSTANCE, account, 1).get()
        val service = CarClassesServiceFactory(
            CarClassesStoreFactory.InstanceHolder.INSTANCE, Provider<Any> { host.firms }, Provider<Any> { options }, account
        ).get() as CarClassesService
        // Idling the main looper first runs any start-up work, so the empty list is checked after
        // it rather than before.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<CarClass>(), service.carClasses.value)

        val phone = "+79991234567"
        signIn(server, host, phone)
        // The forbidden and included options are resolved once the options have come too, in
        // whichever order the two lists arrive.
        waitFor { !service.carClasses.value.lastOrNull()?.forbiddenOrderOptions.isNullOrEmpty() }

        // Destructuring takes the first two classes in the order the server lists them.
        val (econom, comfort) = service.carClasses.value
        assertEquals(listOf(1, 2), listOf(econom.classId, comfort.classId))
        // A class with an image gets an absolute address on the server's port; a class without one
        // keeps null.
        assertEquals("http://127.0.0.1:${server.port}/api/client_mobile/img/econom.png", econom.imageUrl)
        assertEquals(null, comfort.imageUrl)
        assertEquals("Toyota Camry", comfort.description)
        // Only the counter is an option of the class; the other add_info element is left out.
        val luggage = comfort.options.single()
        assertEquals("luggage", luggage.id)
        assertEquals(CarClass.Option.Type.Counter("Багаж", "Мест в багажнике", 0, 3), luggage.type)
        // Forbidden and included options come out as full options with names, resolved against the
        // options service's list.
        assertEquals(listOf("Перевозка животного"), comfort.forbiddenOrderOptions.map { it.name })
        assertEquals(listOf("Кондиционер"), comfort.includedOrderOptions.map { it.name })
    }
}
