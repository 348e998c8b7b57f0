/*
 * Function type tag over P1–P9 and result R, declaring no members.
 */
package unnamed

interface TenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : Function<R>
