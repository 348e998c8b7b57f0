/*
 * An accessibility delegate that runs when node info is built for a view. It sets that node's
 * parent, on parentView, to a semantics node found from ownerNode's layout. Parent ids are
 * semantics ids, except for the root semantics node of composeView, which is reported as the host
 * view.
 */
package unnamed

import android.view.View
import androidx.compose.ui.platform.AndroidComposeView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat

internal class AccessibilityNodeDelegate(
    private val ownerNode: LayoutNode,
    private val composeView: AndroidComposeView,
    private val parentView: AndroidComposeView
) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(view: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, info)

        // Throws if ownerNode has no outer semantics.
        val ownerSemantics = ownerNode.outerSemantics!!
        ownerSemantics.collectConfiguration()
        ownerSemantics.modifier.id

        // Uses the node that findClosestParentNode returns for the owner's layout node with
        // SemanticsNodeFilter. The trailing !! throws if none is found or it has no outer
        // semantics.
        val node = findClosestParentNode(ownerSemantics.wrapper.layoutNode, SemanticsNodeFilter)
            ?.outerSemantics
            ?.let { SemanticsNode(it, false) }!!

        // The root semantics node is reported as the host view itself
        val id = if (node.id == composeView.semanticsOwner.getRootSemanticsNode().id) {
            // HOST_VIEW_ID makes the parent the host view itself rather than a virtual child.
            AccessibilityNodeProviderCompat.HOST_VIEW_ID
        } else
            node.id
        // Sets parentView as the parent view, with id as the virtual child inside it.
        info.setParent(parentView, id)
    }
}
