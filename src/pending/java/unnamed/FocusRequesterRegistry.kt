/*
 * For each registered requester entry, picks the focus node that comes first in layout-tree order
 * and requests focus on it. Nodes are compared in pairs. Both layout nodes are lifted to the same
 * depth and then walked up together until they share a parent, and their index among that parent's
 * children decides which comes first. Calling it with no registered requesters fails the check
 * with a usage hint.
 */
package unnamed

class FocusRequesterRegistry {
    /**
     * Created with 16 empty slots in the backing array.
     */
    val requesters = ItemVector<RequesterLocal>(arrayOfNulls(16))

    fun clearFocusedRequesters() {
        check(requesters.isNotEmpty()) {
            "\n   FocusRequester is not initialized. Here are some possible fixes:\n\n   1. Remember the FocusRequester: val focusRequester = remember { FocusRequester() }\n   2. Did you forget to add a Modifier.focusRequester() ?\n   3. Are you attempting to request focus during composition? Focus requests should be made in\n   response to some event. Eg Modifier.clickable { focusRequester.requestFocus() }\n"
        }
        val size = requesters.size
        val content = requesters.content
        // Only the first size slots of the backing array are read.
        for (i in 0 until size) {
            val nodes = (content[i] as RequesterLocal).focusNodes
            val nodeCount = nodes.size
            val nodeContent = nodes.content
            var selected: FocusNode? = null
            for (j in 0 until nodeCount) {
                val candidate = nodeContent[j] as FocusNode
                val current = selected
                // The first candidate is always taken. Later ones replace it unless the current
                // choice comes first in the tree or lacks a layout node.
                if (current != null) {
                    var first = current.wrapper?.layoutNode
                    if (first != null) {
                        // Once a choice exists, a candidate with no layout node is skipped.
                        var second = candidate.wrapper?.layoutNode ?: continue
                        // Example: at depths 5 and 3, the first node climbs two parents to reach
                        // depth 3 before both climb together.
                        while (first!!.depth > second.depth) {
                            first = first.parentNode()!!
                        }
                        while (second.depth > first!!.depth) {
                            second = second.parentNode()!!
                        }
                        while (first!!.parentNode() != second.parentNode()) {
                            first = first.parentNode()!!
                            second = second.parentNode()!!
                        }
                        val children = first.parentNode()!!.childNodes()
                        // Keep the node that comes first among the common parent's children.
                        if (children.indexOf(first) < children.indexOf(second)) {
                            // When one node is an ancestor of the other, both climbs end on the
                            // same node and the indices tie, so the later candidate replaces the
                            // current one.
                            continue
                        }
                    }
                }
                selected = candidate
            }
            if (selected != null) {
                // Each requester with at least one node gets exactly one requestFocus call.
                requestFocus(selected)
            }
        }
    }

    companion object {
        /**
         * Single shared registry instance.
         */
        val Instance = FocusRequesterRegistry()
    }
}
