package unnamed

/**
 * Implementations judge their own validity; no argument is passed in.
 */
interface Validatable {
    /**
     * Provides a way to provide validation logic.
     *
     * @return `true` if the value is valid, `false` otherwise.
     */
    fun isValid(): Boolean
}
