/*
 * Finds an address for a coordinate by trying a local cache, a parser source and a
 * settings-ordered list of external sources, then reshaping the found address according to
 * settings. A coroutine launched in init turns each emitted list of available searchers into the
 * sources list, which later lookups read. searchNearby goes through findByLocationInternal: cache
 * first, then parser, then each source in turn. Its result then passes through adjustToSettings.
 * reverseGeocode asks cityResolver for a city name and falls back to the parser.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import telsanix.client.domain.main_entities.geopoint.GeoPoint
import telsanix.client.domain.main_entities.geopoint.containsOnlyCity
import telsanix.client.domain.main_entities.geopoint.city
import telsanix.client.domain.main_entities.geopoint.street
import telsanix.client.domain.main_entities.geopoint.toGeoLocation
import telsanix.client.domain.settings.Settings
import telsanix.client.domain.settings.internal.SettingsServiceImpl

// Сервис поиска адресов: кэш, парсер и внешние источники в порядке приоритета из настроек
internal class AddressServiceImpl
constructor(
    private val settingsService: SettingsService,
    socketManager: SocketManager
) : BaseService(), AddressService {
    // Consulted only as the first step of findByLocationInternal; it is never added to sources.
    private val cacheSource = TelsaNixAddressSource()
    private val parserSource = ParserAddressServiceSource()
    private val googleSource = GoogleAddressServiceSource(socketManager)
    private val osmSource = OsmAddressServiceSource()
    // Appended after the settings-driven sources in every fallback lookup, and asked first by
    // reverseGeocode.
    private val cityResolver = YandexAddressServiceSource(settingsService, socketManager)

    // Sorts in ascending order, so the lowest positive priority is tried first.
    private object AvailableSearcherComparator: Comparator<Settings.AvailableSearcher> {
        override fun compare(a: Settings.AvailableSearcher, b: Settings.AvailableSearcher): Int {
            return a.priority.compareTo(b.priority)
        }
    }

    // Replaced as a whole on each settings emission. It starts empty, so until the first list
    // arrives, fallback lookups reach only cityResolver.
    private var sources = listOf<AddressSource>()

    private class SourcesFlow(
        private val availableSearchers: StateFlow<List<Settings.AvailableSearcher>>,
        private val owner: AddressServiceImpl
    ) : Flow<List<AddressSource>> {
        override suspend fun collect(collector: FlowCollector<List<AddressSource>>) {
            availableSearchers.collect(
                FilteringSourcesCollector(
                    collector,
                    owner
                )
            )
        }
    }

    // The cast requires settingsService to be a SettingsServiceImpl; any other implementation
    // throws at construction.
    init {
        val sourcesFlow: Flow<List<AddressSource>> =
            SourcesFlow((settingsService as SettingsServiceImpl).availableSearchers, owner = this)
        sourcesFlow
            .onEach { sources = it }
            .launchIn(scope)
    }

    private class FilteringSourcesCollector(
        private val collector: FlowCollector<List<AddressSource>>,
        private val owner: AddressServiceImpl
    ) : FlowCollector<List<Settings.AvailableSearcher>> {
        /**
         * Example: OSM with priority 2, Google 1, Parser 0 and an unknown name with 3 give
         * [googleSource, osmSource]. Parser is dropped by the priority filter, and the unknown
         * name adds nothing.
         */
        override suspend fun emit(value: List<Settings.AvailableSearcher>) {
            collector.emit(
                value
                    .sortedWith(AvailableSearcherComparator)
                    .filter { it.priority > 0 }
                    .fold(
                        mutableListOf(),
                        { acc, searcher ->
                            when (searcher.name) {
                                "Google" -> acc.add(owner.googleSource)
                                "OSM" -> acc.add(owner.osmSource)
                                "Parser" -> acc.add(owner.parserSource)
                            }
                            acc
                        }
                    )
            )
        }
    }

    override suspend fun searchNearby(
        location: LatLng,
        searchOptions: AddressService.Configuration
    ): ApiResult<AddressSearchResult> {
        // With firstPriorityForParser, any non-null parser data is returned at once, skipping the
        // location copy and the city-only fallback below.
        val internalResult =
            if (searchOptions.firstPriorityForParser) {
                parserSource
                    .findByLocation(location)
                    .data
                    ?.let { return@searchNearby ApiResult(adjustToSettings(it, searchOptions)) }
                    ?: findByLocationInternal(location)
            } else {
                findByLocationInternal(location)
            }
        // The found address is stamped with the requested coordinate.
        val searchResult = AddressSearchResult(
            address = internalResult.address?.copyWithLocation(location),
            nearestResults = internalResult.nearestResults
        )
        // With city-only search on, a missing address becomes a bare location at the requested
        // point, and the nearest results are kept.
        if (searchResult.address == null && isCityOnlySearchEnabled()) {
            return with(AddressSearchResult(
                address = GeoPoint.GeoLocation(location.latitude, location.longitude, false),
                nearestResults = searchResult.nearestResults
            )) {
                ApiResult(adjustToSettings(this, searchOptions))
            }
        }
        return ApiResult(adjustToSettings(searchResult, searchOptions))
    }

    private suspend fun findByLocationInternal(location: LatLng): AddressSearchResult {
        val cacheResult: AddressSearchResult? = cacheSource.findByLocation(location).data
        // A cache hit that isEmptyResult does not reject ends the lookup here; if it has no
        // address, the sources are asked to complete it.
        if (!isEmptyResult(cacheResult)) {
            if (cacheResult == null) {
                return AddressSearchResult.EMPTY
            }
            if (cacheResult.address == null) {
                val sourcesResult: AddressSearchResult? =
                    firstNotEmptyOrNullResultFromSourcesByLocation(location)
                val resultAddress: GeoPoint? = sourcesResult?.address
                // Nearest results from the cache come first, then the source's. If the sources
                // give no address, the cache result is returned unchanged.
                return if (sourcesResult != null && !isEmptyResult(sourcesResult) && resultAddress != null)
                    AddressSearchResult(
                        address = resultAddress,
                        nearestResults = cacheResult.nearestResults.plus(sourcesResult.nearestResults)
                    )
                else
                    cacheResult
            }
            return cacheResult
        }
        val parserResult = parserSource.findByLocation(location).data
        // Если парсер ничего не нашёл или нашёл только город, опрашиваем остальные источники
        val returnSourcesResult =
            isEmptyResult(parserResult) || parserResult?.address?.containsOnlyCity() == true
        val result = if (returnSourcesResult) {
            firstNotEmptyOrNullResultFromSourcesByLocation(location)
        } else {
            parserResult
        }
        // When neither the parser nor the sources produced a result, city-only search yields a
        // bare location with no nearest results; otherwise EMPTY is returned.
        return result ?: if (isCityOnlySearchEnabled()) {
            AddressSearchResult(
                address = GeoPoint.GeoLocation(location.latitude, location.longitude, false),
                nearestResults = emptyList()
            )
        } else {
            AddressSearchResult.EMPTY
        }
    }

    // Asks each source in order, with cityResolver last, and returns the first result
    // isEmptyResult does not reject; null when every one is rejected.
    private suspend fun firstNotEmptyOrNullResultFromSourcesByLocation(location: LatLng): AddressSearchResult? {
        for (source in sources.plus(cityResolver)) {
            val result = source.findByLocation(location).data
            if (!isEmptyResult(result)) {
                return result
            }
        }
        return null
    }

    private fun isCityOnlySearchEnabled(): Boolean = settingsService.cityOnlySearch().value

    private fun adjustToSettings(result: AddressSearchResult, options: AddressService.Configuration): AddressSearchResult {
        // Only results for address index 0 that carry an address are reshaped; all others pass
        // through unchanged.
        return if (options.addressIndex > 0 || result.address == null) {
            result
        } else {
            val adjustEnabled = (settingsService as SettingsServiceImpl).addressAdjustEnabled.value
            val resultAddress = result.address
            // An address whose city equals its street also counts as city-only.
            val cityOnly = resultAddress.containsOnlyCity() || resultAddress.city == resultAddress.street
            val newAddress =
                if (adjustEnabled) {
                    // With adjustment on, a city-only GeoAddress gets its city copied into the
                    // street.
                    if (resultAddress is GeoPoint.GeoAddress && cityOnly) {
                        resultAddress.copy(street = resultAddress.city)
                    } else {
                        resultAddress
                    }
                } else {
                    // With adjustment off, a city-only GeoAddress becomes a bare location under
                    // city-only search; otherwise the address is dropped to null.
                    if (resultAddress is GeoPoint.GeoAddress && cityOnly) {
                        if (isCityOnlySearchEnabled()) {
                            resultAddress.toGeoLocation()
                        } else {
                            null
                        }
                    } else {
                        resultAddress
                    }
                }
            AddressSearchResult(
                address = newAddress,
                nearestResults = result.nearestResults
            )
        }
    }

    // A missing or empty city from cityResolver falls through to the parser, whose result is
    // returned as is.
    override suspend fun reverseGeocode(location: LatLng): ApiResult<String> {
        return cityResolver
            .findCityByLocation(location)
            .data
            ?.let { resolvedCity ->
                if(resolvedCity.isNotEmpty()) return ApiResult(resolvedCity)
                else null
            }
            ?: parserSource.findCityByLocation(location)
    }
}
