/*
 * Walks a PathList tree depth-first. The first next() returns the base node itself, and later
 * calls return its children in index order. A child that is a ShapeGroup is walked by a nested
 * NestedIterator before its next sibling. It serves both java.util.Iterator and the desugared j$
 * Iterator, and both forEachRemaining forms delegate to the j$ default.
 */
package unnamed;

import j$.util.Iterator$_CC;
import j$.util.function.Consumer;
import j$.util.function.Consumer$VivifiedWrapper;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class NestedIterator implements Iterator, j$.util.Iterator {
    public NestedIterator childIterator;

    public PathList node;

    public int count, index;

    public boolean first;

    public NestedIterator(PathList base) {
        node = base;
        first = true;
        index = 0;
        // The count is captured once, so entries added to the base after construction are not
        // visited.
        count = base.size();
    }

    public final boolean hasNext() {
        if (first) {
            return true;
        }

        // An exhausted child iterator is dropped here, so the answer falls back to the parent's
        // remaining entries.
        if (childIterator != null) {
            if (childIterator.hasNext()) {
                return true;
            }

            childIterator = null;
        }

        return index < count;
    }

    public final Object next() {
        Object next;

        if (first) {
            first = false;
            next = node;
            if (!(next instanceof ShapeGroup)) {
                ++index;
            }

            return next;
        }

        if (childIterator != null) {
            if (childIterator.hasNext()) {
                return childIterator.next();
            } else {
                childIterator = null;
            }
        }

        if (index >= count) {
            throw new NoSuchElementException();
        }

        int i = index;
        index = i + 1;
        next = node.get(i);

        if (next instanceof ShapeGroup) {
            // The child's first next() returns the group itself, so a group comes before its
            // contents. A ShapeGroup base leaves its index at 0, so the group's children start at
            // entry 0.
            childIterator = new NestedIterator((ShapeGroup) next);
            return childIterator.next();
        }

        return next;
    }

    public final void remove() {
        throw new UnsupportedOperationException(NestedIterator.class.getName());
    }

    @Override // j$.util.Iterator
    public final void forEachRemaining(Consumer consumer) {
        Iterator$_CC.$default$forEachRemaining(this, consumer);
    }

    @Override // j$.util.Iterator
    public final void forEachRemaining(java.util.function.Consumer consumer) {
        Iterator$_CC.$default$forEachRemaining(this, Consumer$VivifiedWrapper.convert(consumer));
    }
}
