package unnamed

interface GroupedListSource {
    /**
     * Returns all groups at once, each Int key mapping to a list of strings.
     */
    suspend fun fetchGroupedList(): Map<Int, List<String>>
}
