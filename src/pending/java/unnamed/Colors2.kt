/*
 * LocalColor comes from localValueOf, with a factory returning Color2(Color2.Black).
 */
package unnamed

val LocalColor = localValueOf { Color2(Color2.Black) }
