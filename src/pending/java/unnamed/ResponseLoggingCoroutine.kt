/*
 * Logs a response that fails while the pipeline proceeds, through the call's logger, and then
 * rethrows the error. It does nothing when the level is NONE or the call is marked with
 * LoggingSkip.
 */
package unnamed

import io.ktor.client.plugins.logging.LogLevel

private suspend fun ResponseLoggingCoroutine(config: LoggingConfig, pipeline: ResponsePipelineContext) {
    val call = pipeline.context
    if (config.level == LogLevel.NONE || call.attributes.contains(LoggingSkip)) {
        return
    }

    try {
        pipeline.proceed()
    } catch (cause: Throwable) {
        val logger = call.attributes[LoggerKey]
        logger.log(
            buildString {
                config.formatResponse(this, call.request, cause)
            }
        )
        // The flush runs before the rethrow, so the entry is written before the exception leaves
        // this function.
        logger.flush()
        throw cause
    }
}
