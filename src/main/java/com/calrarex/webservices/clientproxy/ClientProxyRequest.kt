/*
 * Models the JSON request sent to the client proxy; params, headers and conf default to null, and
 * conf holds optional HTML filters.
 */
package com.calrarex.webservices.clientproxy

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Structure used for sending client proxy requests.
 */
@Serializable
internal data class ClientProxyRequest(
	val id: Long,
	val url: String?,
	val type: String?,
	val params: JsonObject? = null,
	val headers: JsonObject? = null,
	val conf: Conf? = null
) {
	/**
	 * In JSON the filter list is keyed htmlFilters.
	 */
	@Serializable
	internal data class Conf(@SerialName("htmlFilters") val htmlFilter: List<HtmlFilter>?) {
		@Serializable
		internal data class HtmlFilter(val tag: String, @SerialName("class") val className: String) {
			/**
			 * Kotlin callers get the default filter from here, but decoding uses the primary
			 * constructor, so JSON must still supply both tag and class.
			 */
			constructor() : this("script", "state-view")
		}
	}
}
