/*
 * Renders a news item's state inside a bottom sheet. showDialog collects the view model's state
 * and builds a column with the title. It calls renderState only while the sheet is expanded, and
 * shows a placeholder otherwise. renderState picks a placeholder for loading, a centred message
 * for errors, or an HTML view with a formatted date for content. Both methods open a restart
 * group, test change-flag bits to decide whether to skip, and register an update scope that calls
 * them again. Group starts and ends must stay balanced.
 */
package unnamed

object BottomSheetDialogs {
    @JvmStatic
    fun showDialog(
        viewModel: NewsItemViewModel,
        onDismiss: () -> Unit,
        composer: UiComposer,
        changed: Int
    ) {
        // This restart group is closed by endRestartGroup at the end. When passed on to
        // BottomSheetDialog, onDismiss's change bits are moved from 0x70 to 0x380 by shl 3,
        // because it is that call's third argument; for example 0x20 becomes 0x100.
        val dialogComposer = composer.startRestartGroup(-1184898555)

        // Collect the state
        val state = collectState(observable(viewModel.state), dialogComposer)

        // Show the bottom sheet
        BottomSheetDialog(
            UiModifier.fillSize(),
            UiModifier.fillSize(),
            onDismiss,
            null,
            false,
            false,
            trackedLambda(dialogComposer, 1188642068) { _: BottomSheetScope, bottomSheetState: BottomSheetState, content: UiComposer, contentChanged: Int ->
                val flags = if ((contentChanged and 0x70) == 0) {
                    // If the caller gave no bits in the 0x70 slot, the sheet state is compared
                    // here: a changed state adds 32 and an unchanged one adds 16. For example,
                    // contentChanged 0 with an unchanged state gives 16.
                    contentChanged or (if (content.changed(bottomSheetState)) 32 else 16)
                } else {
                    contentChanged
                }
                // Skip when nothing relevant has changed
                if ((flags and 0x2d1) == 144 && content.skipping) {
                    // The lambda skips only when flags masked with 0x2d1 equal 144 (128 + 16),
                    // that is, bits 0x80 and 0x10 are set and 0x1, 0x40 and 0x200 are clear, and
                    // the composer is skipping.
                    content.skipToGroupEnd()
                } else {
                    val columnModifier = UiModifier.fillSize()
                    // The cast assumes collectState returned a ValueHolder<NewsState>, and the
                    // title and rendered state are both read from its value.
                    val current = state as ValueHolder<NewsState>
                    content.startReplaceableGroup(-483455358)
                    val policy = columnPolicy(content)
                    content.startReplaceableGroup(-1323940314)
                    val density = content.consume(localDensity)
                    val direction = content.consume(localDirection)
                    val viewSettings = content.consume(localViewSettings)
                    val factory = UiNode.factory
                    val nodeContent = layoutContent(columnModifier)
                    // Node work only proceeds under a UiApplier; any other applier calls
                    // invalidApplier first.
                    if (content.applier !is UiApplier) {
                        invalidApplier()
                    }
                    content.startReusableNode()
                    // On first insertion a node is built from UiNode.factory; on later passes the
                    // existing node is reused.
                    if (content.inserting) {
                        content.createNode(factory)
                    } else {
                        content.useNode()
                    }
                    content.disableReusing()
                    // Policy, density and direction are pushed onto the node before
                    // runLayoutContent runs, and view settings are applied as part of that call.
                    updateNode(content, policy, UiNode.setPolicy)
                    updateNode(content, density, UiNode.setDensity)
                    updateNode(content, direction, UiNode.setDirection)
                    runLayoutContent(
                        0,
                        nodeContent,
                        applyViewSettings(content, viewSettings, UiNode.setViewSettings, content),
                        content,
                        2058660585,
                        -1163856341
                    )

                    // Show the title
                    AppLabel(null, current.value.title, content, 0, 1)

                    // Render the state
                    if (bottomSheetState.isExpanded()) {
                        // An expanded sheet renders the full state. onDismiss's change bits stay
                        // in the 0x70 slot because renderState takes onDismiss in the same slot.
                        content.startReplaceableGroup(-807635046)
                        renderState(current.value, onDismiss, content, changed and 0x70)
                        content.endReplaceableGroup()
                    } else {
                        // A collapsed sheet shows a placeholder under its own group key, so
                        // switching between the two branches replaces the content rather than
                        // reusing it.
                        content.startReplaceableGroup(-807634969)
                        placeholderBox(UiModifier.fillSize().decorate(placeholderDecoration()), content, 0)
                        content.endReplaceableGroup()
                    }
                    // Closes the column opened above; it runs after either branch.
                    endColumn(content)
                }
            },
            dialogComposer,
            changed shl 3 and 0x380 or 0x186036,
            40
        )
        // A non-null scope gets a lambda that runs showDialog again with the same arguments and
        // changed or 1.
        dialogComposer.endRestartGroup()?.updateScope { updated: UiComposer, _: Int ->
            showDialog(viewModel, onDismiss, updated, changed or 1)
        }
    }

    @JvmStatic
    fun renderState(
        state: NewsState,
        onDismiss: () -> Unit,
        composer: UiComposer,
        changed: Int
    ) {
        // Each call opens a restart group that must be matched by endRestartGroup below.
        val restartComposer = composer.startRestartGroup(1857008809)
        // Bits 0xe track state: if the caller set none, state is compared, giving 4 when changed
        // and 2 when the same.
        val stateFlags = if ((changed and 0xe) == 0) {
            (if (restartComposer.changed(state)) 4 else 2) or changed
        } else {
            changed
        }
        // Bits 0x70 track onDismiss in the same way, giving 32 when changed and 16 when the same.
        // With changed 0 and both arguments the same, flags become 2 or 16 = 18.
        val flags = if ((changed and 0x70) == 0) {
            stateFlags or (if (restartComposer.changed(onDismiss)) 32 else 16)
        } else {
            stateFlags
        }
        // Skip when nothing relevant has changed
        if ((flags and 0x5b) == 18 && restartComposer.skipping) {
            // Skipping needs flags masked with 0x5b to equal 18, that is, bits 0x2 and 0x10 set
            // and 0x1, 0x8 and 0x40 clear, while the composer is skipping.
            restartComposer.skipToGroupEnd()
        } else {
            // Render different states
            when (state) {
                // Loading state
                is NewsState.Loading -> {
                    // Each state branch opens its own replaceable group with a distinct key, so a
                    // change of state type replaces the previous subtree.
                    restartComposer.startReplaceableGroup(1700656449)
                    placeholderBox(UiModifier.fillSize().decorate(placeholderDecoration()), restartComposer, 0)
                    restartComposer.end(false)
                }
                // Error state
                is NewsState.ErrorState -> {
                    restartComposer.startReplaceableGroup(1700656622)
                    // startGroupWith opens a group keyed 733328855 and returns the box modifier;
                    // the box policy aligns children to the top start.
                    val boxModifier = startGroupWith(UiModifier.fillSize(), restartComposer, 733328855)
                    val policy = boxPolicy(Alignments.topStart, false, restartComposer)
                    restartComposer.startReplaceableGroup(-1323940314)
                    val density = restartComposer.consume(localDensity)
                    val direction = restartComposer.consume(localDirection)
                    val viewSettings = restartComposer.consume(localViewSettings)
                    val factory = UiNode.factory
                    val nodeContent = layoutContent(boxModifier)
                    if (restartComposer.applier !is UiApplier) {
                        invalidApplier()
                    }
                    restartComposer.startReusableNode()
                    if (restartComposer.inserting) {
                        restartComposer.createNode(factory)
                    } else {
                        restartComposer.useNode()
                    }
                    restartComposer.reusing = false
                    updateNode(restartComposer, policy, UiNode.setPolicy)
                    updateNode(restartComposer, density, UiNode.setDensity)
                    updateNode(restartComposer, direction, UiNode.setDirection)
                    runNodeContent(
                        0,
                        nodeContent,
                        attachViewSettings(restartComposer, viewSettings, UiNode.setViewSettings, restartComposer),
                        restartComposer,
                        2058660585,
                        -2137368960
                    )
                    // The message is padded by 12, centred in the box through AlignedChild and
                    // drawn with TextAlignment(3).
                    val textModifier = UiModifier
                        .padded(12)
                        .then(AlignedChild(Alignments.center, false))
                    val message = state.message
                    // The error text takes the theme's secondary colour.
                    val style = textStyle(null, AppTheme.secondary, 0L, false, restartComposer, 13)
                    TextLabel(
                        message, textModifier, 0L, 0L, null, null, null, 0L, null, TextAlignment(3), 0L, 0, false, 0,
                        null, style, restartComposer, 0, 0, 32252
                    )
                    // finishLayout and the two end calls close the node and the groups opened in
                    // this branch.
                    finishLayout(restartComposer, false, false, true, false)
                    restartComposer.end(false)
                    restartComposer.end(false)
                }
                // Content state
                is NewsState.Content -> {
                    restartComposer.startReplaceableGroup(1700657111)
                    // The content column uses the placeholder decoration as its modifier.
                    val columnModifier = UiModifier.decorate(placeholderDecoration())
                    restartComposer.startReplaceableGroup(-483455358)
                    val policy = columnPolicy(restartComposer)
                    restartComposer.startReplaceableGroup(-1323940314)
                    val density = restartComposer.consume(localDensity)
                    val direction = restartComposer.consume(localDirection)
                    val viewSettings = restartComposer.consume(localViewSettings)
                    val factory = UiNode.factory
                    val nodeContent = layoutContent(columnModifier)
                    if (restartComposer.applier !is UiApplier) {
                        invalidApplier()
                    }
                    restartComposer.startReusableNode()
                    if (restartComposer.inserting) {
                        restartComposer.createNode(factory)
                    } else {
                        restartComposer.useNode()
                    }
                    restartComposer.reusing = false
                    updateNode(restartComposer, policy, UiNode.setPolicy)
                    updateNode(restartComposer, density, UiNode.setDensity)
                    updateNode(restartComposer, direction, UiNode.setDirection)
                    runNodeContent(
                        0,
                        nodeContent,
                        attachViewSettings(restartComposer, viewSettings, UiNode.setViewSettings, restartComposer),
                        restartComposer,
                        2058660585,
                        -1163856341
                    )
                    // The HTML fills the width with ratio 2.0, and its Close action wraps
                    // onDismiss so the content can dismiss the sheet.
                    HtmlView(
                        UiModifier
                            .fillWidth()
                            .ratio(2.0f),
                        null,
                        null,
                        state.html,
                        null,
                        ContentAction.Close(onDismiss),
                        restartComposer,
                        0,
                        22
                    )
                    // A null date gives null here, and the date label is then left out entirely.
                    val date = state.date?.formatPattern("dd MMMM, HH:mm")
                    if (date != null) {
                        val style = textStyle(null, AppTheme.secondary, 0L, false, restartComposer, 13)
                        TextLabel(
                            date, UiModifier.padded(8), 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0,
                            null, style, restartComposer, 48, 0, 32764
                        )
                    }
                    finishLayout(restartComposer, false, false, true, false)
                    restartComposer.end(false)
                    restartComposer.end(false)
                }
                // Any other state
                else -> {
                    // Any other state opens and at once closes an empty group, so the group
                    // structure stays consistent.
                    restartComposer.startReplaceableGroup(1700657794)
                    restartComposer.end(false)
                }
            }
        }
        // The scope re-runs renderState with the same state and onDismiss and with changed or 1.
        restartComposer.endRestartGroup()?.updateScope { updated: UiComposer, _: Int ->
            renderState(state, onDismiss, updated, changed or 1)
        }
    }
}
