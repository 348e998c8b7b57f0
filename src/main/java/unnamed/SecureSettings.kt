package unnamed

/**
 * Settings are compared by value, so equal instances must produce equal hash codes.
 */
class SecureSettings(
    /*
        Whether to use cache
    */
    val useCache: Boolean = false,

    /*
        Defines whether scripts should be able to run.
    */
    val allowJavaScript: Boolean = true,

    /*
        Defines if the file system is available or not.
    */
    val allowFileAccess: Boolean = true,

    /*
        Defines secure policy to be used by the browser component
    */
    val securePolicy: SecurityMode = SecurityMode.Inherit,

    /*
        Controls whether content access is enabled
    */
    val allowContentAccess: Boolean = true,

    /*
        Controls whether the browser loads images or not
    */
    val allowLoadImages: Boolean = true,

    /*
        Controls whether the browser opens popups
    */
    val allowPopups: Boolean = false
) {
    /**
     * Every constructor property takes part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecureSettings) return false

        if (useCache != other.useCache) return false
        if (allowJavaScript != other.allowJavaScript) return false
        if (allowFileAccess != other.allowFileAccess) return false
        if (securePolicy != other.securePolicy) return false
        if (allowContentAccess != other.allowContentAccess) return false
        if (allowLoadImages != other.allowLoadImages) return false
        if (allowPopups != other.allowPopups) return false

        return true
    }

    override fun hashCode(): Int {
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false; the seed is
        // allowJavaScript and each field is folded in with 31.
        var result = if (allowJavaScript) 1231 else 1237
        result = 31 * result + if (useCache) 1231 else 1237
        result = 31 * result + if (allowJavaScript) 1231 else 1237
        result = 31 * result + if (allowFileAccess) 1231 else 1237
        // securePolicy contributes through its own hashCode.
        result = 31 * result + securePolicy.hashCode()
        result = 31 * result + if (allowContentAccess) 1231 else 1237
        result = 31 * result + if (allowLoadImages) 1231 else 1237
        result = 31 * result + if (allowPopups) 1231 else 1237
        return result
    }
}
