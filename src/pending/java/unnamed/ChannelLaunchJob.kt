package unnamed

suspend fun TaskScope.channelLaunchJob(start: Boolean, channel: ChannelSink,
    block: suspend (ChannelWriterScope) -> Unit, dispatcher: AbstractDispatcher?) {

    if (start) {
        // When start is true, the context must hold a job; otherwise the !! throws.
        val job = this.coroutineContext.get(JobHandle.Key.instance)!!
        channel.attachJob(job as JobHandle)
    }
    val writerScope = ChannelWriterScope(this, channel)
    var e1: Throwable? = null

    try {
        block(writerScope)
        // Normal completion returns without closing the channel here.
        return
    } catch (e2: Throwable) {
        e1 = e2
    }

    // With no dispatcher or the defaultMotion one, the failure closes the channel instead of being rethrown
    if ((dispatcher == AppDispatchers.defaultMotion) || (dispatcher == null)) {
        channel.close(e1)
        return
    }
    throw e1!!
}
