package unnamed

import com.calrarex.core.kotlin.extensions.entities.spatial.LatLng

interface AddressService: ViewModelBase2 {

    /**
     * Преобразование LatLng в адрес
     */
    suspend fun reverseGeocode(location: LatLng): ApiResult<String>

    /**
     * @param location - для какой координаты выполняется парсинг
     * @param params - настройки для парсинга
     */
    suspend fun searchNearby(location: LatLng, params: Configuration) : ApiResult<AddressSearchResult>

    /**
     * Parser settings passed to searchNearby.
     */
    data class Configuration(
        val firstPriorityForParser: Boolean,
        val addressIndex: Int
    ) {
        companion object {
            /**
             * Parser priority is off; only the address index is set.
             */
            fun forAddressIndex(index: Int): Configuration {
                return Configuration(firstPriorityForParser = false, addressIndex = index)
            }
        }
    }
}
