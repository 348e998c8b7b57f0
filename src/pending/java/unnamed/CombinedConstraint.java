/*
 * Edge that stands for several child edges and recomputes its label from theirs: per dimension,
 * child values merge into 1, 0 or -1, with a count predicate deciding when the merged value is 1.
 * When any child label is fixed, inner slots 1 and 2 are also taken from the fixed children.
 */
package unnamed;

import java.util.ArrayList;

public final class CombinedConstraint extends Edge {
    public ArrayList children;

    /**
     * Starts with the given edge as the only child, reusing its endpoints and a label built from
     * its label.
     */
    public CombinedConstraint(Edge edge) {
        super(edge.owner, edge.start, edge.end, new ConstraintSet(edge.getLabel()));
        this.children = new ArrayList();
        this.children.add(edge);
    }

    @Override
    public final void accept(CountPredicate predicate) {
        boolean hasFixedChildren = false;
        for (int i = 0; i < this.children.size(); i++) {
            if (((Edge) this.children.get(i)).getLabel().isFixed()) {
                hasFixedChildren = true;
            }
        }
        if (hasFixedChildren) {
            this.label = new ConstraintSet();
        } else {
            this.label = new ConstraintSet((Object) null);
        }
        // Example: child values 1, 1, 0 give a count of 2, so the result is 1 only if the
        // predicate accepts 2; values 0 and -1 give 0; all -1 gives -1.
        for (int dim = 0; dim < 2; dim++) {
            boolean isConstrainedFalse = false;
            int sumTrue = 0;
            for (int i2 = 0; i2 < this.children.size(); i2++) {
                int val = ((Edge) this.children.get(i2)).getLabel().valueAt(dim);
                if (val == 1) {
                    sumTrue++;
                }
                if (val == 0) {
                    isConstrainedFalse = true;
                }
            }
            int myVal = isConstrainedFalse ? 0 : -1;
            if (sumTrue > 0) {
                myVal = predicate.test(sumTrue) ? 1 : 0;
            }
            this.label.set(dim, myVal);
            if (hasFixedChildren) {
                restrictChild(dim, 1);
                restrictChild(dim, 2);
            }
        }
    }

    @Override
    public final ConstraintSet getLabel() {
        return this.label;
    }

    // The first fixed child with state 0 wins; a state of 2 is taken until then.
    public final void restrictChild(int dim, int innerDim) {
        // Children whose labels are not fixed are skipped, and if no fixed child has state 0 or 2
        // the slot is left as the new label set it.
        for (int i = 0; i < this.children.size(); i++) {
            if (((Edge) this.children.get(i)).getLabel().isFixed()) {
                int access = ((Edge) this.children.get(i)).getLabel().stateAt(dim, innerDim);
                if (access == 0) {
                    ((int[]) ((ChainElement[]) this.label.elements)[dim].values)[innerDim] = 0;
                    return;
                } else if (access == 2) {
                    ((int[]) ((ChainElement[]) this.label.elements)[dim].values)[innerDim] = 2;
                }
            }
        }
    }
}
