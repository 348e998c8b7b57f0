/*
 * Each getter returns the property of the same name, so null means the point lacks that part.
 */
package telsanix.client.domain.main_entities.geopoint

/** The point's city, street and entrance (GeoPoint.2.kt) under the getter names the search reads them by. */
fun GeoPoint.getCity(): String? = city

fun GeoPoint.getStreet(): String? = street

fun GeoPoint.getEntrance(): String? = entrance
