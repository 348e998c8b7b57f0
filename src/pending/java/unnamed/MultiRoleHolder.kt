/*
 * Holds three untyped slots plus a kind code. Each method casts the slots to the types its own
 * role needs, so calling a method on a holder built for another role throws ClassCastException.
 * The secondary constructors fill the slots for each role: a URL with a Logger for settings
 * responses (kind 4), a main-thread Handler with a BillingClient and a set (kind 5), a
 * StampedValue with its clone and a list (kind 2), and a sample buffer for velocity tracking (kind
 * 6). The companion functions build Crashlytics request headers and app parameters without using
 * any instance.
 */
package unnamed

import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingClient
import org.json.JSONObject
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.locks.ReentrantLock

class MultiRoleHolder(
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?,
    @JvmField var tertiary: Any?,
    @JvmField var kind: Int
) : TaskListener, InstanceProvider, Cloneable {

    /**
     * A null url throws IllegalArgumentException; the Logger slot is always Logger.DEFAULT and the
     * kind is always 4.
     */
    constructor(url: String?, c: KeyEventMapper, i: Int) : this(
        url ?: throw IllegalArgumentException("url must not be null."),
        c,
        Logger.DEFAULT,
        4
    )

    constructor(s: String, cf: KeyEventMapper) : this(s, cf, 0)

    /**
     * Uses a Handler on the main looper by default.
     */
    constructor(client: BillingClient) : this(client, Handler(Looper.getMainLooper()))

    /**
     * The handler goes in primary and the client in secondary, ahead of a new empty HashSet.
     */
    constructor(client: BillingClient, handler: Handler) : this(handler, client, HashSet<Any?>(), 5)

    /**
     * Keeps the StampedValue and the result of its clone() together with an empty entry list; kind
     * 2 is the only kind that clone() accepts.
     */
    constructor(b: StampedValue) : this(b, b.clone(), ArrayList<Any?>(), 2)

    /**
     * Tertiary starts as null, which addDelta treats as a running total of 0.
     */
    constructor(b: UptimeProvider) : this(b, SpeedSampleBuffer(), null, 6)

    /**
     * Kind 2 gets two new empty StampedValues and a list. Any other value gets a lock, a state
     * cell holding EmptyValues.NONE and a PendingQueue, and keeps i as the kind.
     */
    constructor(i: Int) : this(
        if (i != 2) ReentrantLock() else StampedValue("", 0L, null),
        if (i != 2) StateCells.cellOf(EmptyValues.NONE) else StampedValue("", 0L, null),
        if (i != 2) PendingQueue<Any?>() else ArrayList<Any?>(),
        i
    )

    /** Removes the pending entry of a scheduled task and cancels its future */
    override fun cancelTask(scheduled: Task2) {
        // The slots must hold a TaskScheduler, the task's key string and its ScheduledFuture.
        val scheduler = primary as TaskScheduler
        val key = secondary as String
        val future: Future<*> = tertiary as ScheduledFuture<*>
        // The map removal is guarded by the pendingTasks monitor, while the cancel below runs
        // after that lock is released.
        synchronized(scheduler.pendingTasks) {
            scheduler.pendingTasks.remove(key)
        }
        // Passing false lets a run already in progress finish; only a run that has not yet started
        // is stopped.
        future.cancel(false)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // The copy is built through the StampedValue constructor, so it gets kind 2 and a fresh
        // empty list, and then a clone of each entry is appended. For example, entries a and b
        // give a list holding clones of a and b.
        when (kind) {
            2 -> {
                val copy = MultiRoleHolder((primary as StampedValue).clone())
                for (entry in tertiary as List<StampedValue>) {
                    (copy.tertiary as MutableList<Any?>).add(entry.clone())
                }
                return copy
            }
            // Only kind 2 supports copying
            else -> throw CloneNotSupportedException(javaClass.name)
        }
    }

    fun addDelta(deltaY: Float) {
        // A null total, after construction or after consumeElapsed, counts as 0. For example,
        // deltas 3 and then -1 record totals 3 and 2.
        var currentTotal = (this.tertiary as Float?) ?: 0f
        // Each sample stores the running total as the y of a packed offset with x 0, stamped with
        // the time from the primary time source.
        currentTotal += deltaY
        (this.secondary as SpeedSampleBuffer).add(
            (this.primary as TimeSource).now(),
            CoroutineScopes.packOffset(0f, currentTotal)
        )

        this.tertiary = currentTotal
    }

    /**
     * Parse the response as a JSONObject if the responseCode indicates success.
     *
     * @param httpResponse a response returned by performing an http request.
     * @return A valid JSONObject parsed from the response or null if the responseCode is not
     * successful.
     */
    fun parseSettingsResponse(httpResponse: HttpResponse): JSONObject? {
        val statusCode = httpResponse.code
        (this.tertiary as Logger).canLog(2)

        // Only status codes 200 to 203 count as success; for example, 204 or 301 takes the failure
        // branch and returns null.
        return if (statusCode == 200 || statusCode == 201 || statusCode == 202 || statusCode == 203) {
            val body = httpResponse.body as String?
            try {
                // Any exception while parsing, such as one from a malformed body, is logged with
                // the URL and the body and turns into a null result.
                JSONObject(body)
            } catch (e: Exception) {
                (this.tertiary as Logger).error("Failed to parse settings JSON from ${this.primary as String}", e)
                (this.tertiary as Logger).error("Settings response $body", null)
                null
            }
        } else {
            val logger = (this.tertiary as Logger)
            val text = "Settings request failed; (status: $statusCode) from ${this.primary as String}"
            // The failure is written to the Android log only when the logger allows level 6; the
            // method returns null in both cases.
            if (logger.canLog(6)) {
                Log.e("FirebaseCrashlytics", text, null)
            }

            null
        }
    }

    fun consumeElapsed(): Float {
        // Clearing the total makes the next addDelta start from 0. The estimate is computed before
        // the samples are wiped so that it still sees them.
        this.tertiary = null
        val velocity = (this.secondary as SpeedSampleBuffer).estimate()
        ArrayUtils.fill((this.secondary as SpeedSampleBuffer).samples, null)
        // Only the vertical component is returned, which matches addDelta recording only y.
        return Velocity.getY(velocity)
    }

    /**
     * Reads the app's manifest metadata, where 128 is the PackageManager metadata flag. If
     * local_testing_dir is missing, or the package is not found, the secondary provider is used;
     * otherwise the tertiary one is used. Get is called only on the chosen provider.
     */
    override fun get(): Any? {
        val context = (this.primary as ContextProvider).context()
        val provider1 = Lazies.lazyOf(this.secondary as InstanceProvider)
        val provider2 = Lazies.lazyOf(this.tertiary as InstanceProvider)
        val localTestingDir = try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, 128)
            appInfo.metaData?.getString("local_testing_dir")
        } catch (_: PackageManager.NameNotFoundException) {
            null
        }
        val testingDirAsset = if (localTestingDir == null) {
            provider1.get() as TestingComponent
        } else {
            provider2.get() as TestingComponent
        }
        Checks.ensureNotNull(testingDirAsset)
        return testingDirAsset
    }

    companion object {
        @JvmStatic
        fun addCrashlyticsHeaders(request: HttpRequest, settings: SettingsRequest) {
            putHeader(request, "X-CRASHLYTICS-GOOGLE-APP-ID", settings.googleAppId)
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-TYPE", "android")
            putHeader(request, "X-CRASHLYTICS-API-CLIENT-VERSION", "18.2.13")
            putHeader(request, "Accept", "application/json")
            putHeader(request, "X-CRASHLYTICS-DEVICE-MODEL", settings.deviceModel)
            putHeader(request, "X-CRASHLYTICS-OS-BUILD-VERSION", settings.osBuildVersion)
            putHeader(request, "X-CRASHLYTICS-OS-DISPLAY-VERSION", settings.osDisplayVersion)
            putHeader(request, "X-CRASHLYTICS-INSTALLATION-ID", (settings.installIdProvider as InstallIdProvider).crashlyticsInstallId())
        }

        @JvmStatic
        fun putHeader(request: HttpRequest, key: String, value: String?) {
            // A null value leaves the header absent instead of storing it.
            if (value != null) {
                request.headers.put(key, value)
            }
        }

        @JvmStatic
        fun buildAppParams(settings: SettingsRequest): HashMap<String, String?> {
            val appParams = HashMap<String, String?>()
            appParams["build_version"] = settings.buildVersion
            appParams["display_version"] = settings.displayVersion
            appParams["source"] = settings.source.toString()
            val instanceId = settings.instanceId
            // The instance entry is added only when the instance ID is neither null nor empty.
            if (!TextUtils.isEmpty(instanceId)) {
                appParams["instance"] = instanceId
            }
            return appParams
        }
    }
}
