/*
 * Starts the app in its host, Robolectric, the way Android starts it: the launcher activity from
 * the package's LAUNCHER intent, against the stand-in firm server on 127.0.0.1:8095 (its socket, the
 * firms' ws_port and the client proxy, on 8004), the address
 * parser on 8002 and the app-config server on 8016 (the ports the app's firm_directory_url,
 * address_parser_url and appconfig_url settings name). Host glue, not a test: run it with
 *   mvn -B -q test-compile exec:java@start-app
 * It prints each screen it shows and saves screenshots: the first screen to target/app-start.png,
 * the service choice a fresh start opens to target/app-chooser.png, the login sheet the firm picked
 * there leads to to target/app-screen.png, and, signed in by the messenger bot's link, the main
 * screen to target/app-main.png.
 */
package telsanix.all

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import androidx.test.platform.app.InstrumentationRegistry
import stub.appconfig.AppConfigServer
import stub.server.StubServer
import unnamed.AppTestRunner
import unnamed.botSignInLink
import unnamed.runMainLooperUntil
import unnamed.tap

/**
 * NATIVE graphics mode makes View.draw paint real pixels into the saved bitmaps. The qualifiers
 * fix a 360 by 640 dp xhdpi screen, so every screenshot has the same size.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    /**
     * Fixed ports, unlike the tests' port 0, because the app's settings name them; the start fails
     * if another process holds them.
     */
    private val server = StubServer.start(8095, socketPort = 8004)
    private val parser = StubServer.start(8002)

    @After
    fun stopServers() {
        parser.stop()
        server.stop()
    }

    @Test
    fun launch() {
        // Launched with the endpoints left as the app's settings name them, since launchApp's
        // overrides are not applied here.
        val activity = startLauncherActivity()
        val host = activity.navHost
        screenshot(activity, host, "target/app-start.png")
        // A fresh start has no firm yet: the start screen loads the firms and opens the service choice.
        runMainLooperUntil("the service choice") { serviceChoiceRow(host, "Казань") != null }
        screenshot(activity, host, "target/app-chooser.png")
        // The user picks Kazan (its one firm), reaches the login sheet and signs in by the bot's link.
        serviceChoiceRow(host, "Казань")!!.tap()
        // A fixed wait rather than a condition: the looper and real time both run for six seconds,
        // so replies and animations can finish before the shot.
        runFor(6_000)
        screenshot(activity, host, "target/app-screen.png")
        // The bot's sign-in link reaches the running activity as a new intent, as when a link
        // opens an app that is already shown.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, botSignInLink(server, "+79991234567"))
        runFor(6_000)
        screenshot(activity, host, "target/app-main.png")
    }

    /** Runs the main looper for ms, its clock moving on with real time as on a device. */
    private fun runFor(ms: Long) {
        // The loop ends by wall-clock time, so each turn costs at least the 20 ms sleep plus the
        // looper work. That makes at most about 300 turns for 6000 ms.
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock 20 ms and runs whatever falls due, while the sleep
            // lets other threads, such as those waiting on the servers, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** Prints the screen shown and draws the activity's window, then a dialog screen's window over it, into path. */
    private fun screenshot(activity: FragmentActivity, host: NavHostFragment, path: String) {
        // The last fragment in the host's child manager is taken as the screen on top.
        val screen = host.childFragmentManager.fragments.lastOrNull()
        println("Screen: ${host.navController.currentDestination?.label} (${screen?.javaClass?.name})")
        val root = activity.window.decorView
        // Sized from the decor view, which must already be laid out; a zero width or height makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        (screen as? DialogFragment)?.dialog?.window?.decorView?.draw(canvas)
        val file = File(path)
        // PNG is lossless, so the quality argument has no effect; use closes the stream even if
        // compressing throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }
}

fun main() {
    // The app loads its texts as it starts, before the launcher's servers start: the app-config
    // stand-in on 8016 (the appconfig_url setting) serves the bundled ones.
    AppConfigServer.startBundled(8016)
    // Runs the class through JUnit in this process, outside Maven's test phase.
    val result = JUnitCore.runClasses(AppLauncher::class.java)
    result.failures.forEach { println(it.trace) }
    // The exit code is 0 only when the test passed, so the calling command sees the result.
    System.exit(if (result.wasSuccessful()) 0 else 1)
}
