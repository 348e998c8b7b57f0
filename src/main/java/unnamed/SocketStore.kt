/*
 * Member-less marker types, linked only by DefaultSocketService keeping the store it was
 * constructed with.
 */
package unnamed

/**
 * The component's socket store and the service wrapped around it (WrapperFactory index 2). No
 * code reads either yet, so they declare no members.
 */
interface SocketStore

interface SocketService

class DefaultSocketStore : SocketStore

class DefaultSocketService(val store: SocketStore) : SocketService
