/*
 * Holds one shared Config whose settings come from Defaults4.DEFAULT.
 */
package unnamed

interface SharedConfig {

    class Config : SharedConfig {
        val settings = Defaults4.DEFAULT

        companion object {
            @JvmField
            val INSTANCE = Config()
        }
    }

    companion object {
        @JvmField
        val DEFAULT = Config.INSTANCE
    }
}
