/*
 * Serializable id, name and kind entry, listed as components of AddressParserByLocationResult.
 */
package com.calrarex.webapi.address_search.main

import kotlinx.serialization.Serializable

@Serializable
class AddressParserComponent(
    val id: Int,
    val name: String,
    val kind: String
)
