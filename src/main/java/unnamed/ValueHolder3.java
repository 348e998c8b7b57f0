/*
 * An abstract serializable holder in which subclasses supply a value and report through isValid
 * whether it is valid.
 */
package unnamed;

import java.io.Serializable;

public abstract class ValueHolder3 implements Serializable {
    public abstract Object getValue();

    public abstract boolean isValid();
}
