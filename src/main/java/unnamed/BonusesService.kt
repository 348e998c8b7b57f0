package unnamed

/** The client's bonuses (members as CurrentOrdersRepositoryImpl calls them). */
interface BonusesService {
    /** Whether the firm runs bonuses; null until known. */
    val isEnabled: Boolean?

    /** A finished order may have changed the bonus balance. */
    suspend fun onOrderFinished()
}
