package unnamed

interface GroupedListSource {
    /**
     * Returns all groups at once, each Int key mapping to a list of strings.
     */
    suspend fun fetchGroupedList(): Map<Int, List<String>>

    /** The groups with their keys as text (the rating service's reasons by stars). */
    suspend fun getRatings(): Map<String, Any?> = fetchGroupedList().mapKeys { it.key.toString() }
}
