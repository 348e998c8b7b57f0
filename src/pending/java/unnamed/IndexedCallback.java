/*
 * Binds an item and its index so that f() later reports them to owner.d.a with the index raised by
 * one, so index 0 is passed as 1; f() always returns null.
 */
package unnamed;

public final class IndexedCallback implements a45.a {
    public final pk5 owner;
    public final ye5 item;
    public final int index;

    public IndexedCallback(pk5 owner, ye5 item, int i) {
        this.owner = owner;
        this.item = item;
        this.index = i;
    }

    @Override
    public final Object f() {
        pk5 owner = this.owner;
        ye5 item = this.item;
        int i = this.index;
        owner.d.a(item, i + 1);
        return null;
    }
}
