/*
 * Keeps one HttpClient per ClientTarget. The first request for a target builds and stores a
 * client, and later requests reuse it.
 */
package unnamed

import java.util.HashMap

internal object SharedStateCache {
    private val json: LazyJson = CoroutineBuilders.createJson {
        c = true
        b = false
    }

    private val cache = HashMap<ClientTarget, HttpClient>()

    fun getOrCreate(host: ClientTarget): HttpClient {
        return cache[host] ?: createClient(host).also { cache[host] = it }
    }

    private fun createClient(host: ClientTarget): HttpClient {
        // The configurator runs first, so config.engineConfig holds its engine setup before that
        // setup is applied to the fresh EngineSettings.
        val config = HttpClientConfig<EngineSettings>()
        ClientConfigurator(host).invoke(config)
        val engineSettings = EngineSettings()
        config.engineConfig.invoke(engineSettings)
        val engine = ClientEngine(engineSettings)
        return HttpClient(engine, config).also {
            // close the engine once the client's job completes
            it.coroutineContext[Job.Key]!!.invokeOnCompletion(ResourceCloser(engine))
        }
    }
}
