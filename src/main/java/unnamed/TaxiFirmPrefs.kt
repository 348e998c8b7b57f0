/*
 * Stores the server connection settings as single keys in the app's settings store, one property
 * per key. For most properties, assigning null removes the key. saveFirm writes every field of a
 * ServerConfig, or blank values when given null. loadFirm reads the keys back and builds a
 * ServerConfig only when the ids are positive, the SIP URL and session name are non-empty and both
 * ports parse as integers. Otherwise, or on any exception, it returns null.
 */
package unnamed

/** The selected firm and the session token, saved in the app's settings (api.md 12.1). */
object TaxiFirmPrefs {
val prefs = CoroutineBuilders.settings()

/**
 * Null removes the key, so the getter returns null. An empty string, as written by saveFirm, is
 * kept and read back as empty.
 */
var token: String?
    get() = prefs.getStringOrNull("sikt")
    set(value) {
        if (value == null) {
            prefs.remove("sikt")
        } else {
            prefs.putString("sikt", value)
        }
    }

var clientKey: String?
    get() = prefs.getStringOrNull("sikc")
    set(value) {
        if (value == null) {
            prefs.remove("sikc")
        } else {
            prefs.putString("sikc", value)
        }
    }

var ServiceId: Int?
    get() = prefs.getIntOrNull("siksi")
    set(value) {
        if (value == null) {
            prefs.remove("siksi")
        } else {
            prefs.putInt(value, "siksi")
        }
    }

var firmId: Int?
    get() = prefs.getIntOrNull("sikfi")
    set(value) {
        if (value == null) {
            prefs.remove("sikfi")
        } else {
            prefs.putInt(value, "sikfi")
        }
    }

var savedDeliveryUrl: String?
    get() = prefs.getStringOrNull("TelsaNixFirm::savedDeliveryURL")
    set(value) {
        if (value == null) {
            prefs.remove("TelsaNixFirm::savedDeliveryURL")
        } else {
            prefs.putString("TelsaNixFirm::savedDeliveryURL", value)
        }
    }

/**
 * Read-only, with a setter that takes a non-null String, so this key can be blanked but never
 * removed. The same holds for wsPort below.
 */
val sipUrl: String? get() = prefs.getStringOrNull("sikswsip")

fun setSipUrl(value: String) {
    prefs.putString("sikswsip", value)
}

val wsPort: String? get() = prefs.getStringOrNull("sikswsport")

fun setWsPort(value: String) {
    prefs.putString("sikswsport", value)
}

var sessionName: String?
    get() = prefs.getStringOrNull("siksn")
    set(value) {
        if (value == null) {
            prefs.remove("siksn")
        } else {
            prefs.putString("siksn", value)
        }
    }

var wsSocketPort: String?
    get() = prefs.getStringOrNull("sikswsocketport")
    set(value) {
        if (value == null) {
            prefs.remove("sikswsocketport")
        } else {
            prefs.putString("sikswsocketport", value)
        }
    }

/**
 * Each property access reads the settings store again, so the guard and the constructor call each
 * read the keys.
 */
fun loadFirm(): ServerConfig? = try {
    // The port strings must parse as integers. The empty strings written when clearing give null
    // from toIntOrNull and fail here.
    if (
        toIntOrZero(firmId) > 0 &&
        toIntOrZero(ServiceId) > 0 &&
        !sipUrl.isNullOrEmpty() &&
        !sessionName.isNullOrEmpty() &&
        wsPort?.toIntOrNull() != null &&
        wsSocketPort?.toIntOrNull() != null
    ) {
        // The blank strings, EmptyGeometry and 0 fill constructor slots that have no key in the
        // settings.
        ServerConfig(
            sipUrl,
            wsPort?.toIntOrNull() ?: throw RuntimeException("Invalid port"),
            wsSocketPort?.toIntOrNull() ?: throw RuntimeException("Invalid wsPort"),
            "",
            toIntOrZero(firmId),
            toIntOrZero(ServiceId),
            clientKey ?: "",
            "",
            sessionName ?: "",
            EmptyGeometry,
            0,
            deliveryURL = savedDeliveryUrl,
        )
    } else {
        Logger2.log("Failed to read some of fields to retrieve TelsaNixFirm")
        null
    }
} catch (e: Exception) {
    Logger.error("Failed to retrieve TelsaNixFirm: ", e)
    null
}

fun saveFirm(firm: ServerConfig?) {
    // Clearing writes -1 ids and blank strings, values that the guard in loadFirm rejects.
    if (firm == null) {
        clientKey = ""
        token = ""
        ServiceId = -1
        sessionName = ""
        firmId = -1
        setSipUrl("")
        setWsPort("")
        wsSocketPort = ""
        savedDeliveryUrl = null
    } else {
        clientKey = firm.country
        ServiceId = firm.serviceId
        sessionName = firm.name
        firmId = firm.id
        // A null ip is stored as empty, which loadFirm treats as missing.
        setSipUrl(firm.ip ?: "")
        // Ports are kept as decimal strings; for example, 5060 is stored as "5060" and turned back
        // into 5060 by toIntOrNull in loadFirm.
        setWsPort(firm.port.toString())
        wsSocketPort = firm.webSocketPort.toString()
        savedDeliveryUrl = firm.deliveryURL
    }
}
}
