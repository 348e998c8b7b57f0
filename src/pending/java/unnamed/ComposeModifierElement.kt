package unnamed

class ComposeModifierElement : ParentDataModifier {
    override fun ParentDataScope.modifyParentData(parentData: Any?): Any? {
        // The incoming parent data is discarded and replaced with a fresh holder every time.
        return ParentDataHolder(null)
    }
}
