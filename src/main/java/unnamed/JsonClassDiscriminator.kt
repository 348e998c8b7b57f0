package unnamed

/**
 * Names the property that holds the class discriminator for the annotated class.
 *
 * @property discriminator property name for this class (or sealed class hierarchy).
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
public annotation class JsonClassDiscriminator(val discriminator: String)
