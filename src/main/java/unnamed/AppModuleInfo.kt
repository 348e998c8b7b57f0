package unnamed

class AppModuleInfo(
    val packageName: String,
    val buildNumber: Int
) {
    /**
     * These four values are the same in every instance, so equality and hashing in practice differ
     * only by packageName and buildNumber.
     */
    val flavor: String = "isq"
    val versionName: String = "1.2.35"
    val versionCode: Int = 286
    val buildType: BuildType = BuildType.RELEASE

    /**
     * The module (firm group) this build lists its firms under; LocaleConfig sends it as firm_group.
     */
    val moduleName: String get() = flavor

    /**
     * Nothing in this build marks it regional, so ApiClient2 sends the non-regional flag.
     */
    val kind: Kind? get() = null

    enum class Kind { REGIONAL }

    /** The project the messenger login bot signs in to (sent as "p" with the firm). */
    val projectId: String get() = packageName

    /** The flavour's name, which picks the logo's size on screen. */
    val appName: String get() = flavor

    /** This build's screens keep to portrait. */
    val type: Type get() = Type.Portrait

    enum class Type { Portrait, Rotatable }

    /**
     * Mixes the same fields that equals compares, so equal objects always share a hash.
     */
    override fun hashCode(): Int {
        var result = flavor.hashCode()
        result = 31 * result + versionName.hashCode()
        result = 31 * result + versionCode
        result = 31 * result + packageName.hashCode()
        result = 31 * result + buildType.hashCode()
        result = 31 * result + buildNumber
        return result
    }

    override fun toString(): String {
        return "AppModuleInfo(flavor=" + flavor + ", versionName=" + versionName + ", versionCode=" + versionCode +
            ", packageName=" + packageName + ", buildType=" + buildType + ", buildNumber=" + buildNumber + ")"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppModuleInfo) return false
        if (flavor != other.flavor) return false
        if (versionName != other.versionName) return false
        if (versionCode != other.versionCode) return false
        if (packageName != other.packageName) return false
        if (buildType != other.buildType) return false
        return buildNumber == other.buildNumber
    }

    /**
     * Equality is by description, so a new BuildType("release") equals RELEASE.
     */
    class BuildType(buildTypeDescription: String) {
        val buildTypeDescription: String

        init {
            this.buildTypeDescription = buildTypeDescription
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requires the exact class, so a subclass instance never equals a BuildType even with
            // the same description.
            if (other != null && BuildType::class == other::class) {
                other as BuildType
                if (buildTypeDescription != other.buildTypeDescription) return false
                return true
            }
            return false
        }

        override fun hashCode(): Int {
            return buildTypeDescription.hashCode()
        }

        public override fun toString(): String {
            return "BuildType(buildTypeDescription='" + buildTypeDescription + "')"
        }

        companion object {
            @JvmField
            val DEBUG: BuildType = BuildType("debug")

            @JvmField
            val RELEASE: BuildType = BuildType("release")
        }
    }
}
