/*
 * Kinds of length: em value, em with a packed form, packed only, and an unspecified singleton.
 */
package unnamed

public abstract class Length {

    public class Em(
        public val value: Float
    ) : Length()

    public class EmSp(
        public val value: Float,
        public val packedValue: Long
    ) : Length()

    public class Packed(
        public val packedValue: Long
    ) : Length()

    public object Unspecified : Length()
}
