package unnamed

data class TextPayload(val message: String) {
    /**
     * Prints as Alert(...), not in the generated TextPayload(...) form.
     */
    override fun toString(): String = "Alert(message=$message)"
}
