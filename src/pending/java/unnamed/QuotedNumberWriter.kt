/*
 * Overrides the number writers of ie0 so Int and Long values are written as unsigned decimal text,
 * and each writer sends its text to i when quoted is set, else to g.
 */
package unnamed

class QuotedNumberWriter(writer: zd2, isQuoted: Boolean) : ie0(writer) {
    val quoted: Boolean

    init {
        this.quoted = isQuoted
    }

    public override fun c(value: Byte) {
        val u: String = eh5.a(value)
        if (quoted) i(u) else g(u)
    }

    public override fun e(value: Int) {
        // The bits are reinterpreted as unsigned, so -1 is written as 4294967295.
        val u: String = value.toUInt().toString()
        if (quoted) i(u) else g(u)
    }

    public override fun f(value: Long) {
        val u: String = value.toULong().toString()
        if (quoted) i(u) else g(u)
    }

    public override fun h(value: Short) {
        val a = th5.a(value)
        if (quoted) i(a) else g(a)
    }
}
