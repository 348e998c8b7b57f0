/*
 * Keeps a list of strings whose backing ArrayList may hold String, ByteStringValue or byte[]
 * entries, decoding them as UTF-8 only when read. get swaps a decoded entry in place when its
 * bytes are valid UTF-8, so later reads return the stored string. getRaw and the copy and bulk-add
 * paths move entries in their raw form. Every structural change first calls ensureMutable and then
 * bumps modCount.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public final class LazyDecodedStringList extends FreezableList implements RandomAccess, RawBackedStringList {
    public final ArrayList values;

    static {
        new LazyDecodedStringList(10).isMutable = false;
    }

    public LazyDecodedStringList() {
        this(10);
    }

    @Override
    public final void add(int i, Object obj) {
        String str = (String) obj;
        ensureMutable();
        this.values.add(i, str);
        this.modCount++;
    }

    @Override
    public final CapacityCopyableList mutableCopyWithCapacity(int i) {
        // The new capacity must hold every current element: with 5 elements, a request for 3
        // throws IllegalArgumentException.
        if (i < this.size()) {
            throw new IllegalArgumentException();
        }
        ArrayList arrayList = new ArrayList(i);
        // Raw entries are copied as they are, so undecoded bytes stay undecoded in the copy.
        arrayList.addAll(this.values);
        return new LazyDecodedStringList(arrayList);
    }

    public LazyDecodedStringList(int i) {
        this(new ArrayList(i));
    }

    @Override
    public final RawBackedStringList getUnmodifiableView() {
        // A frozen list already cannot change, so it serves as its own read-only view; a mutable
        // one is wrapped.
        if (this.isMutable) {
            return new UnmodifiableStringListView(this);
        }
        return this;
    }

    public LazyDecodedStringList(ArrayList arrayList) {
        this.values = arrayList;
    }

    @Override
    public final List asUnmodifiableList() {
        return Collections.unmodifiableList(this.values);
    }

    @Override
    public final Object getRaw(int i) {
        return this.values.get(i);
    }

    @Override
    public final void addByteString(ByteStringValue byteStringValue) {
        ensureMutable();
        this.values.add(byteStringValue);
        this.modCount++;
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        Collection source;
        ensureMutable();
        // Another raw-backed list is read through its raw list, so its byte entries are inserted
        // without being decoded.
        if (collection instanceof RawBackedStringList) {
            source = ((RawBackedStringList) collection).asUnmodifiableList();
        } else {
            source = collection;
        }
        boolean addAll = this.values.addAll(i, source);
        this.modCount++;
        return addAll;
    }

    @Override
    public final void clear() {
        ensureMutable();
        this.values.clear();
        this.modCount++;
    }

    @Override
    public final String get(int i) {
        Object obj = this.values.get(i);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteStringValue) {
            ByteStringValue byteStringValue = (ByteStringValue) obj;
            Charset charset = Strings.UTF_8;
            // An empty byte string yields an empty string without decoding.
            String toString = byteStringValue.size() == 0 ? "" : byteStringValue.toString(charset);
            // Only valid UTF-8 is stored back. Invalid bytes stay stored raw and are decoded again
            // on each read, so getRaw still returns the original bytes.
            if (byteStringValue.isValidUtf8()) {
                this.values.set(i, toString);
            }
            return toString;
        }
        // Any entry that is neither a String nor a ByteStringValue must be a byte array, otherwise
        // this cast throws.
        byte[] bArr = (byte[]) obj;
        String str = new String(bArr, Strings.UTF_8);
        Utf8Processor utf8Processor = Utf8Holder.processor;
        int length = bArr.length;
        utf8Processor.getClass();
        if (Utf8Validator.isValid(bArr, 0, length)) {
            this.values.set(i, str);
        }
        return str;
    }

    @Override
    public final int size() {
        return this.values.size();
    }

    @Override
    public final boolean addAll(Collection collection) {
        return addAll(size(), collection);
    }

    @Override
    public final Object remove(int i) {
        ensureMutable();
        Object remove = this.values.remove(i);
        this.modCount++;
        // The removed entry is decoded for the return value only; nothing is stored back because
        // it has left the list.
        if (remove instanceof String) {
            return (String) remove;
        }
        if (remove instanceof ByteStringValue) {
            ByteStringValue byteStringValue = (ByteStringValue) remove;
            Charset charset = Strings.UTF_8;
            if (byteStringValue.size() == 0) {
                return "";
            }
            return byteStringValue.toString(charset);
        }
        return new String((byte[]) remove, Strings.UTF_8);
    }

    @Override
    public final Object set(int i, Object value) {
        String str = (String) value;
        ensureMutable();
        Object obj = this.values.set(i, str);
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof ByteStringValue) {
            ByteStringValue byteStringValue = (ByteStringValue) obj;
            Charset charset = Strings.UTF_8;
            if (byteStringValue.size() == 0) {
                return "";
            }
            return byteStringValue.toString(charset);
        }
        return new String((byte[]) obj, Strings.UTF_8);
    }
}
