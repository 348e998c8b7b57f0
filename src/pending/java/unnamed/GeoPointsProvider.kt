package unnamed

import telsanix.client.domain.main_entities.geopoint.GeoPoint

interface GeoPointsProvider : BaseService {
    /**
     * Позволяет подписаться на список текущих точек
     */
    fun observeGeoPoints(): ValueState<List<GeoPoint>>
}
