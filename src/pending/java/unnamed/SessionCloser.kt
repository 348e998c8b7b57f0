package unnamed

/**
 * Потоки, при закрытии которых закрывается исходная сессия
 */
class SessionCloser(
    val realSession: Session,
    input: Input, inputHandler: InputHandler, output: Output, outputHandler: OutputHandler
) : SessionBase(output, outputHandler) {
    /**
     * Closing these streams shuts down the whole real session.
     */
    override fun close() {
        realSession.shutdown(true, true, null)
    }
}
