/*
 * Keeps track of which taxi firm the app talks to. The selected firm is stored through
 * TaxiFirmPrefs, and whenever a firm is loaded or saved, its ip and port become the custom
 * endpoint of EndpointProvider. Firm lists come from firmsRepository, either refreshed or cached.
 * getFirmSelectionMode refreshes the list and, when an IP-derived location yields a preferred
 * firm, selects it and reports Single mode; otherwise it reports Multiple. Location picks, deep
 * links and explicit ids all go through the private selectFirm, and clearSelectedFirm removes both
 * the stored firm and the endpoint.
 */
package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng
import kotlinx.coroutines.flow.MutableStateFlow
import telsanix.client.domain.deeplinks.DeepLink
import telsanix.client.domain.settings.internal.SettingsServiceImpl

internal class FirmsServiceImpl(
    private val firmsRepository: FirmsDataSource,
    settingsService: SettingsService,
    private val deepLinkService: DeepLinkService,
    private val accountService: AccountService,
    private val appModuleInfo: AppModuleInfo
) : BaseService(), FirmsService {

    /**
     * The cast yields null for any other SettingsService implementation, and then every settings
     * call below (setUserLocation, applyDefaultSettings, updateFirmCount) is silently skipped.
     */
    private val settingsService = settingsService as? SettingsServiceImpl

    /**
     * Filled at most once per instance by cacheIPLocation, which returns early while it is
     * non-null, so one successful lookup serves every later getFirmSelectionMode call.
     */
    private var ipLocation: LatLng? = null

    /**
     * Starts true and is emitted only from onPickNewLocationInternal, when the firms serving the
     * picked point do not include the current firm.
     */
    override val hasFirms = MutableStateFlow(true)

    init {
        // Restores the endpoint of a firm stored earlier; applyFirmEndpoint's check throws from
        // the constructor if that firm lacks an ip or has a null or zero port.
        TaxiFirmPrefs.loadFirm()?.also {
            applyFirmEndpoint(it)
        }
    }

    override fun getSelectedFirm() = TaxiFirmPrefs.loadFirm()

    override suspend fun getFirmsByLocation(lng: LatLng): ApiResult<List<PersonalProfile>> =
        whileActive {
            ApiResult(firmsRepository.getFirmsByLocation(lng))
        }

    override suspend fun getFirms(): LinkedHashMap<String, List<PersonalProfile>> {
        // A missing location gives an empty map rather than an error, and a failed lookup also
        // ends empty through data.orEmpty().
        val location = LocationDetector.detectLocation() ?: return LinkedHashMap()
        val firms = getFirmsByLocation(location).data.orEmpty()
        // groupBy keeps first-seen order, so firms in cities A, B, A give keys A then B.
        return LinkedHashMap(firms.groupBy { it.city })
    }

    override suspend fun onPickNewLocation(lng: LatLng) {
        onPickNewLocationInternal(lng)
    }

    private suspend fun onPickNewLocationInternal(lng: LatLng) {
        settingsService?.setUserLocation(lng)

        // This call also refreshes the firm list and may itself select a preferred firm; only
        // Single mode goes on to the zone check.
        if (getFirmSelectionMode().data != FirmSelectionMode.Single) return

        whileActive {
            val servingFirms = fetchFirms()
                .filter { firm ->
                    firm.servicingZone.contains(
                        ZonePoint(ServicingZone.fromPoint(GeoPoint(lat = lng.latitude, lng = lng.longitude)))
                    )
                }

            // If the current firm serves the point, nothing changes; with no serving firms,
            // hasFirms becomes false and refreshFirmsList selects nothing.
            if (!servingFirms.contains(TaxiFirmPrefs.loadFirm())) {
                hasFirms.emit(servingFirms.isNotEmpty())
                refreshFirmsList(servingFirms)
            }
            ApiResult(true)
        }
    }

    private suspend fun refreshFirmsList(firms: List<PersonalProfile>) {
        // The current firm is dropped because selectFirm would reject it as the same firm; on
        // equal orderingActivity, maxByOrNull keeps the first such firm.
        firms
            .filter { it != TaxiFirmPrefs.loadFirm() }
            .maxByOrNull { it.orderingActivity }
            ?.also { selectFirm(it) }
    }

    override suspend fun refreshSelectedFirmData(): ApiResult<Boolean> {
        val selectedFirm = TaxiFirmPrefs.loadFirm()
            ?: return ApiError.FirmNotSet.toFailure()

        val result = refreshFirm(selectedFirm)
        val refreshedFirm = result.data
        if (refreshedFirm != null) {
            // The refreshed data is saved directly, without selectFirm's account check or reset.
            saveFirm(refreshedFirm)

            return ApiResult(data = true)
        }

        // Null data with an error becomes a failure; null data with no error gives false.
        result.error?.let { return it.toFailure() }

        return ApiResult(data = false)
    }

    override suspend fun selectFirm(firmId: Int, serviceId: Int): ApiResult<Boolean> =
        whileActive {
            val firms = fetchFirms()

            // A match needs both id and serviceId.
            val firmToSelect = firms.find { it.id == firmId && it.serviceId == serviceId }
                ?: run {
                    Logger2.logWarning("Can not find firm with id $firmId, service id $serviceId")
                    return@whileActive ApiResult(data = false)
                }

            // False covers both a firm missing from the cached list and one that selectFirm
            // rejects.
            ApiResult(data = selectFirm(firmToSelect))
        }

    override suspend fun selectFirmFromDeepLinkIfAvailable(): ApiResult<PersonalProfile> =
        whileActive {
            val currentFirm = TaxiFirmPrefs.loadFirm()
            val currentFirmServiceId = currentFirm?.serviceId
            val currentFirmId = currentFirm?.id

            val deepLinkFirm = deepLinkService.getLink(DeepLink.Order::class) as DeepLink.Order?
                ?: return@whileActive ApiError.NoData.toFailure()

            val firmServiceId = deepLinkFirm.serviceId
            val firmId = deepLinkFirm.firmId

            // Only switch when the deep link fully names a firm other than the current one
            if (firmId == null || firmServiceId == null ||
                (currentFirmId == firmId && currentFirmServiceId == firmServiceId)
            ) return@whileActive ApiError.NoData.toFailure()

            // Looks in the cached list, not a refreshed one.
            val findFirm = fetchFirms().find {
                it.id == firmId && it.serviceId == firmServiceId
            } ?: return@whileActive ApiError.NoData.toFailure()

            // A rejected selection, such as a failed account check, is reported as FirmNotSet.
            if (!selectFirm(findFirm)) return@whileActive ApiError.FirmNotSet.toFailure()

            ApiResult(findFirm)
        }

    private suspend fun refreshFirm(firm: PersonalProfile): ApiResult<PersonalProfile> =
        whileActive {
            ApiResult(firmsRepository.fetchFirm(firm.id, firm.serviceId))
        }

    private fun applyFirmEndpoint(
        firm: PersonalProfile
    ) {
        check(
            firm.ip != null && firm.port != null && firm.port != 0
        ) { "TelsaNixFirm must contain ip and port or sslIp and sslPort" }


        // Only the plain ip and port are applied; the empty sslIp and -1 sslPort leave SSL unset.
        EndpointProvider.setCustomEndpoint(
            ip = firm.ip,
            port = firm.port.toIntOrZero(),
            sslIp = "",
            sslPort = -1
        )
    }

    /**
     * Order matters: applyFirmEndpoint throws if the firm lacks ip or a non-zero port, before the
     * firm is persisted and its default settings are applied.
     */
    private fun saveFirm(firm: PersonalProfile) {
        applyFirmEndpoint(firm)
        TaxiFirmPrefs.saveFirm(firm)

        settingsService?.applyDefaultSettings(firm)
        // Logs the firm read back from TaxiFirmPrefs after the save.
        Logger2.logInfo("New firm saved: ${TaxiFirmPrefs.loadFirm()}")
    }

    override suspend fun getFirmSelectionMode(): ApiResult<FirmSelectionMode> =
        whileActive {
            // Only this path refreshes; the other callers of fetchFirms read getCached.
            val firms = fetchFirms(ignoreCache = true)

            // A failed or skipped lookup leaves ipLocation null, so the result is Multiple.
            cacheIPLocation()

            val preferredFirm = ipLocation?.let { firms.preferredByLocation(it) }

            if (preferredFirm != null) {
                // The return value is ignored, so Single is reported even if the firm was already
                // selected or the account check rejected it.
                selectFirm(preferredFirm)

                settingsService?.updateFirmCount(1)

                ApiResult(data = FirmSelectionMode.Single)
            } else {
                settingsService?.updateFirmCount(firms.size)

                ApiResult(data = FirmSelectionMode.Multiple(firms))
            }
        }


    private suspend fun selectFirm(firm: PersonalProfile): Boolean {
        when {
            firm == TaxiFirmPrefs.loadFirm() -> {
                Logger2.logWarning("Tried to select same firm. So skip...")

                return false
            }

            // Without a stored firm or an account state, the firm is saved with no checkFirm call
            // and no account reset.
            TaxiFirmPrefs.loadFirm() == null || accountService.accountState.value == null -> {
                saveFirm(firm)

                return true
            }
        }

        // Data must be exactly true, so a null result counts as a rejection.
        if (accountService.checkFirm(firm).data != true) return false

        saveFirm(firm)

        // Any failure of the locale reload is swallowed so that the account reset still runs.
        runCatching {
            LocaleModeConfig.loadIntoContext(appModuleInfo)
        }

        (accountService as AccountServiceImpl).reset()

        return true
    }

    override suspend fun clearSelectedFirm() {
        // Read before clearing, so the session is cleared only when a firm was actually selected.
        val hadFirm = TaxiFirmPrefs.loadFirm() != null

        TaxiFirmPrefs.saveFirm(null)
        // An empty ip and -1 ports reset the custom endpoint.
        EndpointProvider.setCustomEndpoint(
            ip = "",
            port = -1,
            sslIp = "",
            sslPort = -1
        )

        if (hadFirm) {
            accountService.clearSession()
        }
    }

    private suspend fun cacheIPLocation() {
        // An empty brandingId skips the lookup; preferredByLocation returns null in that case
        // anyway.
        if (ipLocation != null || EndpointProvider.brandingId.isEmpty()) return

        runCatching {
            ipLocation = IpLocationApi.getIpLocationViaIpApi()
        }.onFailure {
            // Only Exceptions are sent to the reporter; other Throwables are just logged.
            if (it is Exception) ErrorReporter.Default.reporter.report(it)
            Logger2.logInfo("Error while fetching location by ip: $it")
        }
    }

    private suspend fun fetchFirms(ignoreCache: Boolean = false): List<PersonalProfile> {
        return if (ignoreCache) {
            firmsRepository.refresh()
        } else {
            firmsRepository.getCached()
        }
    }

    private companion object {

        private fun List<PersonalProfile>.preferredByLocation(
            geoPoint: LatLng
        ): PersonalProfile? {
            if (EndpointProvider.brandingId.isEmpty()) {
                Logger2.log("preferredByLocation: not available for non-branding apps")
                return null
            }

            if (isEmpty()) {
                Logger2.log("preferredByLocation: firms list is empty")
                return null
            }

            // One firm with an empty zone disables the preference for the whole list, even if
            // another firm's zone matches.
            if (any { it.servicingZone.isEmpty() }) {
                Logger2.log("preferredByLocation: firms list contains firm with empty servicing zone")
                return null
            }

            val zoneMatchingFirm = firstOrNull {
                it.servicingZone.contains(
                    ZonePoint(ServicingZone.fromPoint(GeoPoint(lat = geoPoint.latitude, lng = geoPoint.longitude)))
                )
            }

            // The first zone match in list order wins; otherwise the most active firm is used. For
            // example, with X at activity 5 and Y at 9 and the point outside both zones, Y is
            // chosen. The throw cannot be reached because an empty list returned earlier.
            val expectedFirm = zoneMatchingFirm ?: maxByOrNull { it.orderingActivity }
            ?: throw IllegalStateException("Unreachable cause of non-empty collection")

            Logger2
                .log(
                    message = buildString {
                        append("preferredByLocation: returning ")
                        if (zoneMatchingFirm != null) {
                            append("zone matching firm")
                        } else {
                            append("firm with the greatest orders count")
                        }
                        append(": id ")
                        append(expectedFirm.id)
                        append(", service id: ")
                        append(expectedFirm.serviceId)
                    }
                )

            return expectedFirm
        }
    }
}
