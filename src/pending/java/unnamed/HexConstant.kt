/*
 * Defines one top-level value built from a fixed string.
 */
package unnamed

internal val hexConstant: hz = hz.d.a("000000ffff")
