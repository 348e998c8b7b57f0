package unnamed

interface ChannelApi<E> : SendChannel<E>, ReceiveChannel<E> {

    public companion object Defaults {
        // Buffer size, read from a system property and kept within 1..2147483646.
        public val DEFAULT_BUFFER_CAPACITY: Int =
            readSystemProperty("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646).toInt()
    }
}
