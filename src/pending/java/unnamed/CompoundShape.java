/*
 * A shape group of ShapeElement children with a fixed level, rank and type id. Its outline joins
 * its children's outline segments into one PathGroup. A copy duplicates every child and shares the
 * same factory.
 */
package unnamed;

import java.util.ArrayList;

public final class CompoundShape extends ShapeGroup {
	public CompoundShape(ShapeElement[] elements, ShapeFactory factory) {
		super(elements, factory);
	}

	@Override
	public final boolean accepts(PathList other) {
		// Kind is checked first, so the inherited acceptance check runs only for outlines of the
		// same kind.
		if (!isSameKind(other)) {
			return false;
		}
		return super.accepts(other);
	}

	@Override
	public final int getLevel() {
		return 1;
	}

	@Override
	public final int getRank() {
		return 2;
	}

	@Override
	public final int getTypeId() {
		return 6;
	}

	@Override
	public final PathList getOutline() {
		// An empty group yields a PathGroup built with null segments rather than an empty array.
		if (isEmpty()) {
			return new PathGroup(null, this.factory);
		}
		// Collect the outline segments of every child
		ArrayList arrayList = new ArrayList();
		int i = 0;
		while (true) {
			PathList[] children = this.elements;
			if (i >= children.length) {
				break;
			}
			// Segments keep child order, then segment order: children with 3 and 2 segments give
			// 5, with the first child's three first.
			PathList outline = ((ShapeElement) children[i]).getOutline();
			for (int j = 0; j < outline.getSegmentCount(); j++) {
				arrayList.add(outline.getSegment(j));
			}
			i++;
		}
		return new PathGroup((PathSegment[]) arrayList.toArray(new PathSegment[arrayList.size()]), this.factory);
	}

	@Override
	public final CompoundShape copyChildren() {
		ShapeElement[] copies = new ShapeElement[this.elements.length];
		for (int i = 0; i < copies.length; i++) {
			copies[i] = (ShapeElement) this.elements[i].copy();
		}
		return new CompoundShape(copies, this.factory);
	}
}
