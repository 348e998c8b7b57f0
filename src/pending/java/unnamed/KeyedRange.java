/*
 * Wraps a coordinate sequence as a zero-dimensional path element whose ordering, equality and
 * bounds come from its first coordinate alone. Emptiness means the sequence holds no coordinates,
 * and the methods that read firstKey either expect a non-empty sequence or handle emptiness first.
 */
package unnamed;

public final class KeyedRange extends PathList {
    public CoordSequence key;

    public KeyedRange(CoordArray coords, ShapeFactory shapeFactory) {
        super(shapeFactory);
        boolean isEmpty = true;
        // A null sequence is replaced with an empty one built by the factory's sequence factory,
        // which must be a Combiner.
        if (coords == null) {
            SequenceFactory sequenceFactory = shapeFactory.sequenceFactory;
            Coord[] noCoords = new Coord[0];
            coords = ((Combiner) sequenceFactory).combine(noCoords);
        }
        // isEmpty becomes false only when more than one coordinate is present, and that flag is
        // what CoroutineUtils.check receives.
        if (coords.coords.length > 1) {
            isEmpty = false;
        }
        CoroutineUtils.check(null, isEmpty);
        this.key = coords;
    }

    @Override
    public final void visit(Filters.SequenceFilter filter) {
        if (isEmpty()) {
            return;
        }
        filter.filter(this.key, 0);
    }

    @Override
    public final int dimension() {
        return 0;
    }

    @Override
    public final int minDim() {
        return 0;
    }

    @Override
    public final int maxDim() {
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        return ((CoordArray) this.key).coords.length == 0;
    }

    @Override
    public final Object clone() {
        return copy();
    }

    public final Coord firstKey() {
        CoordSequence seq = this.key;
        if (((CoordArray) seq).coords.length != 0) {
            return ((CoordArray) seq).coords[0];
        }
        return null;
    }

    @Override
    public final Bounds getBounds() {
        if (isEmpty()) {
            return new Bounds();
        }
        // The bounds cover just the first coordinate's x and y.
        Bounds bounds = new Bounds();
        CoordSequence seq = this.key;
        bounds.expand(((CoordArray) seq).coords[0].x, ((CoordArray) seq).coords[0].y);
        return bounds;
    }

    @Override
    public final int compareSame(Object obj) {
        // Orders by first coordinate; both ranges must be non-empty, since firstKey returns null
        // otherwise.
        return firstKey().compareTo(((KeyedRange) obj).firstKey());
    }

    @Override
    public final PathList toEmpty() {
        ShapeFactory factory = this.factory;
        return new ShapeGroup(null, factory);
    }

    @Override
    public final PathList getParent() {
        return new KeyedRange(((CoordArray) this.key).duplicate(), factory);
    }

    @Override
    public final boolean sameAs(PathList pathList) {
        if (!sameClass(pathList)) {
            return false;
        }
        // Two empty ranges match, one empty and one not never do, and otherwise first coordinates
        // decide.
        if (isEmpty() && pathList.isEmpty()) {
            return true;
        }
        if (isEmpty() != pathList.isEmpty()) {
            return false;
        }
        return ((KeyedRange) pathList).firstKey().equals(firstKey());
    }
}
