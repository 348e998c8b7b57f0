package unnamed

/**
 * Closes [resource] when invoked; the passed cause is not used.
 */
class ResourceCloser(
    val resource: ClientEngine
) : LambdaBase(1), Function1<Any?, Any> {
    override fun invoke(cause: Any?): Any {
        // A non-Throwable cause fails this cast before the resource is closed.
        cause as Throwable?
        resource.close()
        return Unit
    }
}
