package unnamed

/** The domain firm: the name the firm services and screens use for a ServerConfig. */
typealias PersonalProfile = ServerConfig

/** The same firm as the nearest services list names it. */
typealias FirmInfo = ServerConfig

class ServerConfig(
    val ip: String?,
    val port: Int?,
    val webSocketPort: Int,
    val tariffDescription: String,
    val id: Int,
    val serviceId: Int,
    val country: String,
    val city: String,
    val name: String,
    val servicingZone: ServicingZone,
    val orderingActivity: Int,
    val deliveryURL: String?,
) {
    /**
     * Any Exception from the lookup by id becomes a failed Result instead of being thrown.
     */
    suspend fun getTermsOfUse(): Result<String> {
        return try {
            Result.success(TermsOfUseApi.instance.getTermsOfUse(id))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Only the connection and identity fields take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServerConfig) return false
        return ip == other.ip &&
            port == other.port &&
            webSocketPort == other.webSocketPort &&
            id == other.id &&
            serviceId == other.serviceId
    }

    /**
     * Hashes the same five fields that equals compares, so equal configs hash alike; a null ip or
     * port counts as 0.
     */
    override fun hashCode(): Int =
        ((((ip?.hashCode() ?: 0) * 31 + (port ?: 0)) * 31 + webSocketPort) * 31 + id) * 31 + serviceId

    override fun toString(): String =
        "TelsaNixFirm(ip=$ip, port=$port, webSocketPort=$webSocketPort, tariffDescription=$tariffDescription, " +
            "id=$id, serviceId=$serviceId, country=$country, city=$city, name=$name, " +
            "servicingZone=$servicingZone, orderingActivity=$orderingActivity, deliveryURL=$deliveryURL)"
}
