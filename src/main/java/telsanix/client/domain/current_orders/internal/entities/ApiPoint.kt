/*
 * Holds one address point decoded from JSON, mapping the keys id_org, id_all and not_approved onto
 * camelCase properties.
 */
package telsanix.client.domain.current_orders.internal.entities

@kotlinx.serialization.Serializable
internal data class ApiPoint(
    val city: String,
    val street: String,
    val house: String,
    @kotlinx.serialization.SerialName("id_org")
    val idOrg: String,
    val textpoint: String,
    @kotlinx.serialization.SerialName("id_all")
    val idAll: String,
    @kotlinx.serialization.SerialName("not_approved")
    val notApproved: Boolean
)
