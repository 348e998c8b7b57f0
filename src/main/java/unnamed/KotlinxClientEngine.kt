/*
 * Aliases ClientConfig and forwards client requests to HttpClients.create, so equal configurations
 * get the same cached client.
 */
package unnamed

import io.ktor.client.HttpClient

/** ResourcesClientImpl's settings of a client: its timeout and the headers of every request. */
typealias ExecutorConfiguration = ClientConfig

/** Hands out the shared ktor clients (HttpClients), whose JSON goes through kotlinx.serialization. */
object KotlinxClientEngine {
    fun kotlinxClient(configuration: ExecutorConfiguration): HttpClient = HttpClients.create(configuration)
}
