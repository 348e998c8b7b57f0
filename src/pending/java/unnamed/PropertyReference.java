/*
 * Base for property references that compare by their c(), d, e and b values instead of identity.
 * They can also be compared against another le2 through a(). toString uses the object returned by
 * a() and falls back to a fixed text when a() returns this.
 */
package unnamed;

public abstract class PropertyReference extends j00 implements le2 {
    public PropertyReference(Object obj, Class cls, String str, String str2, int i) {
        // Only bit 0 of i becomes the boolean flag: i=3 gives true and i=2 gives false.
        super(obj, cls, str, str2, (i & 1) == 1);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PropertyReference)) {
            // For an le2 that is not a PropertyReference, the check is delegated to that object's
            // equals against a().
            if (obj instanceof le2) {
                return obj.equals(a());
            }
            return false;
        }
        PropertyReference propertyReference = (PropertyReference) obj;
        if (c().equals(propertyReference.c()) && this.d.equals(propertyReference.d) && this.e.equals(propertyReference.e) && xa2.a(this.b, propertyReference.b)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash mixes c().hashCode()*31 with d through combine, then adds the hash of e. It
        // does not use b.
        return this.e.hashCode() + ViewModelFactoryHelper.combine(this.d, c().hashCode() * 31, 31);
    }

    @Override
    public final String toString() {
        ae2 reflected = a();
        if (reflected != this) {
            return reflected.toString();
        }
        StringBuilder sb = StringBuilders.create("property ");
        sb.append(this.d);
        sb.append(" (Kotlin reflection is not available)");
        return sb.toString();
    }

    public PropertyReference() {
        super(a.a, null, null, null, false);
    }
}
