/*
 * Pairs the points found with their kind; points and type are only second names for geoPoints and
 * state.
 */
package com.calrarex.telsanix.client.onerowsearch.domain

import telsanix.client.domain.main_entities.geopoint.GeoPoint

/** The points an address search gave, and what they are: search hits, the history, or a street's houses. */
data class OneRowSearchResult(val geoPoints: List<GeoPoint>, val state: Type) {
    val points: List<GeoPoint> get() = geoPoints
    val type: Type get() = state

    /**
     * Tells which source the points came from.
     */
    enum class Type { OneRow, AddressHistory, Houses }
}
