package unnamed

interface ProfileStateSource {
    fun getState(): ProfileState

    val isEnabled: Boolean
}
