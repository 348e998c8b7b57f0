/*
 * Suspends while the session refreshes its firm, passing null to refreshFirm.
 */
package unnamed

suspend fun refreshFirm(session: InitializerImpl.Session) = session.refreshFirm(null)
