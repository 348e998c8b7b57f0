package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Body of the coroutine started by NearestServicesViewModel.loadNearest: detects the location,
// loads the nearest firms for it and publishes them grouped by category.
internal suspend fun NearestServicesViewModel.loadNearestServices() {
    val location = withContext(Dispatchers.Default) {
        LocationDetector.detectLocation()
    }
    // A missing location stops here without querying the repository.
    if (location == null) {
        uiState.value = NearestServicesViewModel.UiState.Error(
            Localization.module("nearest-services").getString("locationDetectionError")
        )
        return
    }
    val firms = withContext(Dispatchers.Default) {
        repository.findNearest(location)
    }
    val data = firms.data
    if (data != null) {
        val grouped = data.groupBy { it.category }
        val sorted = LinkedHashMap<String, List<Firm>>()
        // Sorting by category key before copying into a LinkedHashMap fixes the display order;
        // groupBy alone keeps the order in which categories first appear in the results.
        for (entry in grouped.entries.sortedBy { it.key }) {
            sorted[entry.key] = entry.value
        }
        groupedFirms = sorted
        showFirms(sorted)
    }
    val error = firms.error
    // Data and error are checked independently, so a result carrying both shows the firms and then
    // replaces the state with the error.
    if (error != null) {
        uiState.value = NearestServicesViewModel.UiState.Error(errorText(error))
    }
}
