/*
 * Reads the JVM's available processor count once, when the object first initializes.
 */
package unnamed

object CpuInfo {
    val PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors()
}
