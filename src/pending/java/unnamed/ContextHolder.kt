/*
 * Supplies a default holder that carries the default Options as its element.
 */
package unnamed

public interface ContextHolder {

    public companion object {
        public val DEFAULT: DefaultContext = DefaultContext
    }

    public object DefaultContext : ContextHolder {
        public val element: Options = Options.DEFAULT
    }
}
