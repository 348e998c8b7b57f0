/*
 * Declares an interface whose companion object is itself an instance of it.
 */
package unnamed

interface ConstantsHolder {

    companion object Constants : ConstantsHolder

}
