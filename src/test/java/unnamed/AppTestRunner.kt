/*
 * Host glue: Android creates the manifest's content providers (here androidx.startup's
 * InitializationProvider, which runs the app's initializers) before Application.onCreate.
 * Robolectric does that only when its test environment is asked to; this runner asks. Each test
 * is a fresh process to the app: androidx.startup's initializer registry starts empty again, and
 * the windows the test left open are closed at its end, and lifecycle-process's state reset (TestEnd).
 */
package unnamed

import androidx.startup.AppInitializer
import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Extends RobolectricTestRunner with set-up before each test and tear-down after it, both done
 * inside that test's sandbox.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    /**
     * Kept from beforeTest because afterTest is not handed the sandbox.
     */
    private var sandbox: Sandbox? = null

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        this.sandbox = sandbox
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Called by reflection on the environment's own class; it turns on creating the manifest's
        // content providers.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        // AppInitializer as loaded by the sandbox's class loader has its singleton nulled, so the
        // next access builds a fresh registry.
        sandbox.bootstrappedClass<Any>(AppInitializer::class.java).getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        // TestEnd is reached through the sandbox's class loader, so it works on the same Android
        // classes the test used.
        sandbox!!.bootstrappedClass<Any>(TestEnd::class.java).getMethod("closeWindows").invoke(null)
        super.afterTest(method, bootstrappedMethod)
    }
}
