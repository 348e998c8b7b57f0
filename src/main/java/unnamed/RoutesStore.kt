/*
 * These are marker types only; the default service just keeps the store it was built with and
 * exposes it as store.
 */
package unnamed

/**
 * The routes store and the service wrapped around it (WrapperFactory index 3); the current
 * orders repository takes the service but reads nothing from it yet, so neither declares members.
 */
interface RoutesStore

interface RoutesService

class DefaultRoutesStore : RoutesStore

class DefaultRoutesService(val store: RoutesStore) : RoutesService
