/*
 * Represents one end of a graph edge as its direction vector from start to end, classed into a
 * quadrant so that ends can be sorted. The constructor computes dx and dy, rejects a zero vector
 * and assigns the quadrant. compareTo orders ends first by quadrant and calls CoroutineScopes.i0
 * only to break ties within one quadrant.
 */
package unnamed;

public class EdgeEnd implements Comparable {
    public double dx;
    public double dy;
    public k51 edge;
    public wx5 label;
    public gj0 end;
    public int quadrant;
    public gj0 start;

    public EdgeEnd(k51 edge, gj0 start, gj0 end, wx5 label) {
        this.edge = edge;
        this.start = start;
        this.end = end;
        double d = end.a - start.a;
        this.dx = d;
        double d2 = end.b - start.b;
        this.dy = d2;
        // Identical start and end give no direction, so the quadrant is undefined and construction
        // throws.
        if (d == 0.0d && d2 == 0.0d) {
            throw new IllegalArgumentException("Cannot compute the quadrant for point ( " + this.dx + ", " + this.dy + " )");
        }
        // Quadrants are assigned as follows: dx>=0 and dy>=0 is 0; dx<0 and dy>=0 is 1; both
        // negative is 2; dx>=0 and dy<0 is 3. For example, (0,-3) lands in 3 and (-1,2) in 1.
        if (d >= 0.0d) {
            if (d2 >= 0.0d) {
                this.quadrant = 0;
            } else {
                this.quadrant = 3;
            }
        } else if (d2 >= 0.0d) {
            this.quadrant = 1;
        } else {
            this.quadrant = 2;
        }
        CoroutineUtils.Y("EdgeEnd with identical endpoints found", (this.dx == 0.0d && this.dy == 0.0d) ? false : true);
        this.label = label;
    }

    public wx5 getLabel() {
        return this.label;
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        EdgeEnd other = (EdgeEnd) obj;
        // Only exactly equal components return 0 here. Parallel vectors such as (1,1) and (2,2) go
        // on to the quadrant and i0 checks.
        if (this.dx == other.dx && this.dy == other.dy) {
            return 0;
        }
        int i = this.quadrant;
        int i2 = other.quadrant;
        return i > i2 ? 1 : i < i2 ? -1 : CoroutineScopes.i0(other.start, other.end, this.end);
    }

    public void accept(wv wvVar) {
    }

    @Override
    public final String toString() {
        // Angle in radians, used only in the text output.
        double atan2 = Math.atan2(this.dy, this.dx);
        String name = getClass().getName();
        // 46 is the code of '.', so this keeps only the simple class name.
        StringBuilder sb = ThreePartBuilders.create("  ", name.substring(name.lastIndexOf(46) + 1), ": ");
        sb.append(this.start);
        sb.append(" - ");
        sb.append(this.end);
        sb.append(" ");
        sb.append(this.quadrant);
        sb.append(":");
        sb.append(atan2);
        sb.append("   ");
        sb.append(this.label);
        return sb.toString();
    }
}
