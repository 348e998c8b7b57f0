/*
 * Holds one nullable Float that callers read or replace; it starts as null.
 */
package unnamed

class FloatHolder {
    var value: Float? = null
}
