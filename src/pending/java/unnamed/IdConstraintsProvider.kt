/*
 * Resolves constraints by looking up the stored id in the given state, handing placeholder data to
 * the base.
 */
package unnamed

class IdConstraintsProvider(placeHolderIndex: Int, id: Any, placeHolder: ArrayList<Any>) :
    ConstraintReferenceProvider(placeHolder, placeHolderIndex) {
    val id: Any

    init {
        this.id = id
    }

    public override fun constraints(state: State): ConstraintReference {
        return state.constraints(id)
    }
}
