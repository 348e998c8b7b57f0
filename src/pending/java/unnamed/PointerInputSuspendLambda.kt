package unnamed

// Stores the launching scope on the filter, then runs the block with the filter as receiver
suspend fun CoroutineScope.launchPointerInput(pem: SuspendingPointerInputFilter, toLaunch: suspend PointerInputScope.() -> Unit) {
    // Assigned before the block starts, so code in it sees this scope through pem.
    pem.scope = this
    toLaunch.invoke(pem)
}
