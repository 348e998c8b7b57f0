/*
 * Base for an HTTP client engine. It builds one lazily created supervisor context on its
 * dispatcher, installs a request check on the engine phase, and closes at most once. close
 * finishes the context's job, then a completion handler closes the dispatcher if it is
 * async-closeable or Closeable.
 */
package unnamed

import java.io.Closeable
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

abstract class EngineBase : HttpClientEngine {

    val engineName: String = "ktor-android"

    /**
     * Changed only through closedUpdater: 0 means open and 1 means closed, so the compare-and-set
     * lets just the first close call continue.
     */
    @Volatile
    private var closed = 0

    override val coroutineContext: CoroutineContext by lazy {
        SupervisorJob() + dispatcher + CoroutineName("$engineName-context")
    }

    override val supportedCapabilities: Set<HttpClientEngineCapability<*>>
        get() = emptySet()

    @OptIn(InternalAPI::class)
    override fun install(client: HttpClient) {
        client.requestPipeline.intercept(HttpRequestPipeline.Phases.Engine) {
            // An engine that reports no capabilities, like this default, yields no protocols, so
            // every request throws.
            if (context.url.protocol !in context.client.engine.supportedCapabilities.flatMap { it.protocols }) {
                throw UnsupportedProtocolException(context.url.protocol)
            }
        }
    }

    override fun close() {
        if (!closedUpdater.compareAndSet(this, 0, 1)) return

        val engineJob = coroutineContext[Job]
        if (engineJob !is CompletableJob) return

        engineJob.complete()
        // release the dispatcher once all running requests have finished
        engineJob.invokeOnCompletion {
            val value = dispatcher
            try {
                when (value) {
                    is AsyncCloseable -> value.close()
                    is Closeable -> value.close()
                }
            } catch (cause: Throwable) {
                // failures while closing are ignored
            }
        }
    }

    companion object {
        private val closedUpdater = AtomicIntegerFieldUpdater.newUpdater(
            EngineBase::class.java, "closed"
        )
    }
}
