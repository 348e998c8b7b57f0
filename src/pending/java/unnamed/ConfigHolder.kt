/*
 * The companion doubles as the ConfigHolder instance and exposes StyleConfig.DEFAULT as style.
 */
package unnamed

interface ConfigHolder {

  companion object ConfigHolderImpl : ConfigHolder {
    val style: StyleConfig = StyleConfig.DEFAULT
  }
}
