/*
 * Declares the key under which engine capabilities are stored and a set holding one default
 * capability.
 */
package unnamed

import java.util.Collections

val ENGINE_CAPABILITIES_KEY: Key<Map<EngineCapability<*>, Any>> = Key("EngineCapabilities")

val capabilities: Set<DefaultCapability.Type> = Collections.singleton(DefaultCapability.INSTANCE)
