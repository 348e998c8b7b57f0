/*
 * Drives Firebase Cloud Messaging deliveries into the app's messaging service under Robolectric
 * and checks what each one leads to, against a stub server started for every test. Each test signs
 * in first and then hands the service an intent built like the ones Firebase delivers. A new token
 * must reach the server's account record. A message received after the activity is paused and
 * stopped must become a system notification. For notifications, the test sends the content intent,
 * confirms it resolves to the app's activity, and replays the restart, start and resume callbacks
 * itself to see the order card or news item on screen.
 */
package telsanix.all

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Process
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.calrarex.news.item.NewsItemScreenHostFragment
import stub.server.OrderStage
import stub.server.StubServer
import telsanix.client.main.MainFragment
import telsanix.client.main.order_view.impl.OrderViewImpl
import telsanix.client.main.screen
import telsanix.client.main.signInToMainScreen
import telsanix.client.one_row_search.setSecondPointBySearch
import telsanix.taxi.isq.R
import com.calrarex.coremobile.applifecycle.AppLifecycleOwnerImpl
import unnamed.AppLifecycleEvent
import unnamed.AppTestRunner
import unnamed.composeTexts
import unnamed.runMainLooperDrawingUntil
import unnamed.runMainLooperUntil
import unnamed.viewsOfType

/** Push messages as Firebase Cloud Messaging hands them to the app (its server is not here): the token, a message. */
@RunWith(AppTestRunner::class)
class PushMessagesTest {
    /**
     * Port 0 lets the stub server take any free port; each test instance gets its own server.
     */
    private val server = StubServer.start(port = 0)
    private val phone = "+79991234567"

    /**
     * JUnit runs this after every test, a failed one too, so each test's server is closed.
     */
    @After
    fun stopServer() = server.stop()

    /** Firebase delivers intent to the app's messaging service, as its receiver does. */
    private fun deliver(intent: Intent) =
        Robolectric.setupService(TelsaNixFirebaseMessagingService::class.java).handleIntent(intent)

    @Test
    fun aNewPushTokenGoesToTheFirm() {
        // Signs in first, so an account exists for the token; the check below looks the token up
        // by firm 101 and this phone.
        signInToMainScreen(server)
        // NEW_TOKEN is the action Firebase's messaging service routes to onNewToken, with the
        // token in the "token" extra.
        deliver(Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"))
        // The upload is asynchronous, so the main looper is pumped until the server holds exactly
        // this token instead of asserting once.
        runMainLooperUntil("the token at the firm") { server.accounts.deviceToken(101, phone) == "fcm-token-1" }
    }

    @Test
    fun aPushWhileTheAppIsAwayShowsANotificationWhoseTapOpensTheAppOnTheOrder() {
        // Changed before sign-in, so the catalog the app loads already has no option marked
        // critical.
        server.catalog.options.replaceAll { it.copy(isCritical = false) }
        val navHost = signInToMainScreen(server)
        val main = navHost.screen<MainFragment>()!!
        val activity = main.requireActivity()
        // title() reads the first order card's title and gives an empty string while the card or
        // its title is missing or not shown, so the final wait can poll it without null checks.
        fun title() = main.rootBinding.createdOrdersView.ordersList.findViewById<OrderViewImpl>(R.id.order_view_impl)
            ?.findViewById<TextView>(R.id.title)?.takeIf { it.isShown }?.text?.toString().orEmpty()
        // Searching for the destination gives the order its second point; the test then waits for
        // the create button to be shown before clicking it.
        navHost.setSecondPointBySearch(main, "баумана 44", "улица Баумана, 44")
        runMainLooperDrawingUntil(activity, "the order button") { main.mainBinding.createOrder.isShown }
        main.mainBinding.createOrder.performClick()
        // Waits for both the order on the server and this phone's socket connection before leaving
        // the app, so both are in place when the order moves on.
        runMainLooperUntil("the order at the firm") { server.currentOrders.ordersOf(phone).isNotEmpty() }
        runMainLooperUntil("the firm's socket") { phone in server.socket.connectedPhones }
        // single() throws if the phone has more than one current order; order_id is a JSON
        // primitive whose content is parsed, for example "7" to 7.
        val id = server.currentOrders.ordersOf(phone).single()["order_id"]!!.jsonPrimitive.content.toInt()

        // The user leaves the app; the firm finds a car and pushes the news.
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        // Pause then stop come in the order Android uses when the user leaves; the push is sent
        // only once the lifecycle owner reports DidEnterBackground.
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnStop(activity)
        runMainLooperUntil("the app in the background") { AppLifecycleOwnerImpl.state.value == AppLifecycleEvent.DidEnterBackground }
        // The server moves the order to CAR_FOUND before the push arrives, so the app finds the
        // new stage when it comes back.
        server.currentOrders.moveOn(id, OrderStage.CAR_FOUND)
        // A RECEIVE intent whose gcm.n.* extras carry the title and body is how Firebase hands a
        // notification message to the service; the message id is tied to the order.
        deliver(Intent("com.google.android.c2dm.intent.RECEIVE").apply {
            putExtra("google.message_id", "car-found-$id")
            putExtra("gcm.n.e", "1")
            putExtra("gcm.n.title", "Машина найдена")
            putExtra("gcm.n.body", "Белый Kia Rio, А123ВС 116")
        })

        val app = RuntimeEnvironment.getApplication()
        // Robolectric's shadow of the notification manager lists in allNotifications everything
        // the app has posted.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Matched by title with singleOrNull, so two notifications with this title give null and
        // the wait keeps failing.
        fun pushed() = notifications.allNotifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "Машина найдена" }
        runMainLooperUntil("the notification") { pushed() != null }
        val notification = pushed()!!
        assertEquals("Белый Kia Rio, А123ВС 116", notification.extras.getString(Notification.EXTRA_TEXT))

        // The tap starts the app's activity; Android brings its task back to the screen.
        while (shadowOf(app).nextStartedActivity != null) continue
        // The loop above drains activities started earlier, so the nextStartedActivity read after
        // send() is the one the tap started.
        notification.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        // resolveActivity checks that the started intent lands on TelsaNixAppActivity, whether or
        // not it names the class directly.
        assertEquals(TelsaNixAppActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        // Sending the content intent only records the start, so the test replays restart, start
        // and resume on the same activity instance that holds the order screen.
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        instrumentation.callActivityOnResume(activity)
        // Frames are drawn until the card's title shows the arrival text, which shows the app
        // picked up CAR_FOUND after returning.
        runMainLooperDrawingUntil(activity, "the car found on the order's card") { title().startsWith("Водитель приедет в ") }
    }

    /** The firm's news push carries the item's link; the notification Firebase shows opens the app on that item. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aNewsPushWhileTheAppIsAwayOpensTheAppOnThatNewsItem() {
        val navHost = signInToMainScreen(server)
        val activity = navHost.requireActivity()
        val app = RuntimeEnvironment.getApplication()
        // Collects both Compose texts and TextView texts of the news item screen, so the checks do
        // not depend on which kind of view shows a text; empty while that screen is not open.
        fun itemTexts() = navHost.screen<NewsItemScreenHostFragment>()?.view
            ?.let { it.composeTexts() + it.viewsOfType<TextView>().map { text -> text.text.toString() } }.orEmpty()

        // The user leaves the app; Android then counts its process as in the background, so Firebase
        // shows the push's notification itself (Robolectric counts it in the foreground unless told).
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnStop(activity)
        runMainLooperUntil("the app in the background") { AppLifecycleOwnerImpl.state.value == AppLifecycleEvent.DidEnterBackground }
        // The process list holds one entry, with this package's name and pid and cached
        // importance, which ranks below foreground.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName))
                .apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }
        ))
        // Besides the title and body, link_android carries the link that the tap on the displayed
        // notification passes to the activity.
        deliver(Intent("com.google.android.c2dm.intent.RECEIVE").apply {
            putExtra("google.message_id", "news-1")
            putExtra("gcm.n.e", "1")
            putExtra("gcm.n.title", "Праздничные тарифы")
            putExtra("gcm.n.body", "Новость от службы такси")
            putExtra("gcm.n.link_android", "tulpar://showNews?newsId=1")
        })

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun pushed() = notifications.allNotifications.singleOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "Праздничные тарифы" }
        runMainLooperUntil("the notification") { pushed() != null }

        // The tap starts the app's activity with the link; Android brings the open activity (singleTask)
        // back and hands it the intent before it resumes.
        while (shadowOf(app).nextStartedActivity != null) continue
        // As before, sending only records the start; the lifecycle calls below bring the activity
        // back.
        pushed()!!.contentIntent.send()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(TelsaNixAppActivity::class.java.name, app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        // The activity is not recreated, so the link reaches it only through this new intent;
        // navigation to the item has to start from there.
        instrumentation.callActivityOnNewIntent(activity, started)
        instrumentation.callActivityOnResume(activity)
        // Frames are drawn until some text of the item screen contains the body text, which shows
        // the link was followed.
        runMainLooperDrawingUntil(activity, "the news item") {
            itemTexts().any { it.contains("С 31 декабря по 2 января действуют праздничные тарифы.") }
        }
        // The title must also be one whole text; the failure message lists every text found, to
        // show what was on screen.
        assertTrue(itemTexts().toString(), "Праздничные тарифы" in itemTexts())
    }
}
