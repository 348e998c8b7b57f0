package unnamed

// Hands the collector on to the operator when run on the undispatched context
internal fun ChannelFlowOperator<Any?, Any?>.collectUndispatchedBlock(): suspend (xj1<Any?>) -> Unit =
    { collector -> l(collector) }
