/*
 * Serializable street value with two nullable text fields, both covered by data-class equality.
 */
package com.calrarex.webservices.geocoding.yandex.geocoderv1.entities

@kotlinx.serialization.Serializable
data class YandexStreet(val title: String?, val addInfo: String?)
