/*
 * Runtime-retained annotation holding a list of names, readable through reflection.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
@Target()
annotation class NamesAnnotation(vararg val names: String)
