/*
 * A marker combining a reflected callable and a function returning R.
 */
package unnamed

interface ResultBuilder<R> : ReflectedCallable<R>, Function<R>
