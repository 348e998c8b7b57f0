/*
 * Maps each converter key to a fixed weight: the first three get 1, the fourth 0.01, the fifth to
 * seventh 0.5, and the last two 0.1.
 */
package unnamed

object DefaultWeights {
    val weights = mapOf<TwoWayConverter<*, *>, Float>(
        ConverterKeys.first to 1f,
        ConverterKeys.second to 1f,
        ConverterKeys.third to 1f,
        ConverterKeys.fourth to 0.01f,
        ConverterKeys.fifth to 0.5f,
        ConverterKeys.sixth to 0.5f,
        ConverterKeys.seventh to 0.5f,
        ConverterKeys.eighth to 0.1f,
        ConverterKeys.ninth to 0.1f
    )
}
