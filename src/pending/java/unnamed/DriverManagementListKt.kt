/*
 * DriverManagementList reads uiState, loadingState and events from the view model and lays out a
 * title and a content box inside bu.a. The box shows DriverListContent when sheetState.l() is true
 * and LoadingContent otherwise, and adds LoadingContent again while loadingState is Loading.
 * DriverListContent shows an empty message or a driver list, chosen by ListState, and then the
 * onAddClick button. Each function tests its changed bits, may call x() in place of its content,
 * and registers a restart through U().
 */
package unnamed

import telsanix.client.domain.drivers.Driver

fun DriverManagementList(
    viewModel: DriverManagementListViewModel,
    onErrorAlert: (DriverManagementListViewModel.Effect.ErrorEffect) -> Unit,
    onDismiss: () -> Unit,
    onAddToListClick: () -> Unit,
    parent: he0,
    changed: Int
) {
    val composer = parent.q(1960361868)
    val uiState = gg.g(tj.k(viewModel.uiState), composer)
    val loadingState = gg.g(tj.k(viewModel.loadingState), composer)

    // Through EventCollector, only ErrorEffect values from viewModel.events reach onErrorAlert.
    o61.c(Unit, {
        tj.Z(fl1(EventCollector(onErrorAlert), viewModel.events), this)
    }, composer)

    val modifier = i33.a
    // onDismiss is the third parameter here and the third argument to bu.a, so its 0x380 bits in
    // changed pass straight into the final mask, together with 0x180036.
    bu.a(
        uq4.d(modifier), uq4.d(modifier), onDismiss, null, false, false,
        ie6.l(composer, -897716771, { sheetScope: bw, sheetState: ev, sheetComposer: he0, sheetChanged: Int ->
            if (((if ((sheetChanged and 0x70) == 0) sheetChanged or (if (sheetComposer.I(sheetState)) 32 else 16) else sheetChanged) and 0x2d1) == 144 && sheetComposer.t()) {
                sheetComposer.x()
            } else {
                val fullWidth = uq4.d(modifier)
                @Suppress("UNCHECKED_CAST")
                val listState = uiState as px4<DriverManagementListViewModel.ListState>
                @Suppress("UNCHECKED_CAST")
                val loading = loadingState as px4<DriverManagementListViewModel.LoadingState>
                sheetComposer.e(-483455358)
                val columnPolicy = gb0.a(sheetComposer)
                sheetComposer.e(-1323940314)
                val densityKey = sf0.e_3
                val density = sheetComposer.E(densityKey) as dv0
                val layoutDirectionKey = sf0.k_3
                val layoutDirection = sheetComposer.E(layoutDirectionKey) as yh2
                val viewConfigurationKey = sf0.o_2
                val viewConfiguration = sheetComposer.E(viewConfigurationKey) as ap5
                val nodeFactory = be0.a.b_4
                val columnContent = ki2.b(fullWidth)
                // If sheetComposer.v() is not a jh, ie6.u() runs and a NullPointerException is
                // thrown; the box below repeats this guard.
                if (sheetComposer.v() !is jh) {
                    ie6.u()
                    throw NullPointerException()
                }
                sheetComposer.s()
                // Whichever of l(nodeFactory) or A() m() selects, the kh0.i0 and xm.d calls then
                // apply the measure policy, density, layout direction and view configuration read
                // above.
                if (sheetComposer.m()) {
                    sheetComposer.l(nodeFactory)
                } else {
                    sheetComposer.A()
                }
                sheetComposer.u()
                val setMeasurePolicy = be0.a.e_3
                kh0.i0(sheetComposer, columnPolicy, setMeasurePolicy)
                val setDensity = be0.a.d_3
                kh0.i0(sheetComposer, density, setDensity)
                val setLayoutDirection = be0.a.f
                kh0.i0(sheetComposer, layoutDirection, setLayoutDirection)
                val setViewConfiguration = be0.a.g
                je.d(0, columnContent, xm.d(sheetComposer, viewConfiguration, setViewConfiguration, sheetComposer), sheetComposer, 2058660585, -1163856341)
                fv.a(null, listState.value.title(), sheetComposer, 0, 1)
                val boxModifier = sa.v(uq4.d(modifier), sa.T())
                sheetComposer.e(733328855)
                val boxPolicy = zv.c(a7.a.a, false, sheetComposer)
                sheetComposer.e(-1323940314)
                val boxDensity = sheetComposer.E(densityKey) as dv0
                val boxLayoutDirection = sheetComposer.E(layoutDirectionKey) as yh2
                val boxViewConfiguration = sheetComposer.E(viewConfigurationKey) as ap5
                val boxContent = ki2.b(boxModifier)
                if (sheetComposer.v() !is jh) {
                    ie6.u()
                    throw NullPointerException()
                }
                sheetComposer.s()
                if (sheetComposer.m()) {
                    sheetComposer.l(nodeFactory)
                } else {
                    sheetComposer.A()
                }
                sheetComposer.u()
                kh0.i0(sheetComposer, boxPolicy, setMeasurePolicy)
                kh0.i0(sheetComposer, boxDensity, setDensity)
                kh0.i0(sheetComposer, boxLayoutDirection, setLayoutDirection)
                kh0.i0(sheetComposer, boxViewConfiguration, setViewConfiguration)
                sheetComposer.h()
                je.d(0, boxContent, ar4(sheetComposer), sheetComposer, 2058660585, -2137368960)
                val boxScope = cw.a_5
                if (sheetState.l()) {
                    sheetComposer.e(198424340)
                    // onAddToListClick is the fourth parameter both here and in DriverListContent,
                    // so changed and 0x1c00 carries its bits over unchanged; 6 fills the 0xe
                    // field, so DriverListContent skips its own I(boxScope) test.
                    DriverListContent(boxScope, listState.value, DriverSelectedHandler(viewModel), onAddToListClick, sheetComposer, (changed and 0x1c00) or 6, 0)
                    sheetComposer.G()
                } else {
                    sheetComposer.e(198424640)
                    LoadingContent(boxScope, sheetComposer, 6)
                    sheetComposer.G()
                }
                // This check is independent of the branch above, so a Loading state adds
                // LoadingContent after the driver list too; if sheetState.l() is false as well,
                // LoadingContent is added twice.
                if (loading.value is DriverManagementListViewModel.LoadingState.Loading) {
                    LoadingContent(boxScope, sheetComposer, 6)
                }
                sheetComposer.G()
                sheetComposer.G()
                sheetComposer.H()
                sheetComposer.G()
                sheetComposer.G()
                sheetComposer.G()
                sheetComposer.G()
                sheetComposer.H()
                sheetComposer.G()
                sheetComposer.G()
            }
            Unit
        }),
        composer, (changed and 0x380) or 0x180036, 56
    )
    val scope = composer.U()
    // When U() returns null no restart is registered; otherwise the re-run receives changed or 1,
    // which sets the lowest bit, so 0 becomes 1.
    if (scope != null) {
        // Recomposes this function with the same arguments
        scope.a { restarted: he0, _: Int ->
            DriverManagementList(viewModel, onErrorAlert, onDismiss, onAddToListClick, restarted, changed or 1)
        }
    }
}

/**
 * An EmptyList shows its message, a DriverList shows items from DriverListItems, and null or any
 * other ListState shows neither; the onAddClick button follows whenever content is built. In
 * defaults, bit 1 replaces state and bit 2 replaces onSelect.
 */
fun DriverListContent(
    boxScope: bw,
    state: DriverManagementListViewModel.ListState?,
    onSelect: ((Driver) -> Unit)?,
    onAddClick: () -> Unit,
    parent: he0,
    changed: Int,
    defaults: Int
) {
    val composer = parent.q(-629911008)
    var dirty: Int
    // dirty gives each parameter a field: 0xe for boxScope, 0x70 for state, 0x380 for onSelect and
    // 0x1c00 for onAddClick. A field already set in changed is kept; otherwise a true composer.I
    // picks the higher value, for example 4 rather than 2 for boxScope.
    if ((defaults and Int.MIN_VALUE) != 0) {
        dirty = changed or 6
    } else if ((changed and 0xe) == 0) {
        dirty = (if (composer.I(boxScope)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    var currentState: DriverManagementListViewModel.ListState?
    if ((changed and 0x70) == 0) {
        val stateBits: Int
        if ((defaults and 2) == 0) {
            currentState = state
            if (composer.I(state)) {
                stateBits = 32
            } else {
                stateBits = 16
            }
        } else {
            currentState = state
            stateBits = 16
        }
        dirty = dirty or stateBits
    } else {
        currentState = state
    }
    val selectDefaulted = defaults and 2
    var currentOnSelect: ((Driver) -> Unit)?
    if (selectDefaulted != 0) {
        dirty = dirty or 0x180
        currentOnSelect = onSelect
    } else if ((changed and 0x380) == 0) {
        currentOnSelect = onSelect
        dirty = dirty or (if (composer.I(onSelect)) 256 else 128)
    } else {
        currentOnSelect = onSelect
    }
    if ((defaults and 4) != 0) {
        dirty = dirty or 0xc00
    } else if ((changed and 0x1c00) == 0) {
        dirty = dirty or (if (composer.I(onAddClick)) 2048 else 1024)
    }
    // With changed 0, defaults 0 and every I() false, dirty is 2+16+128+1024 = 1170, and 1170 and
    // 0x16db is 1170, so only x() runs if t() is true; one true I(), such as state's 32, leaves
    // 1154, and the content is built.
    if ((dirty and 0x16db) == 1170 && composer.t()) {
        composer.x()
    } else {
        composer.t0()
        // With the lowest changed bit set and Y() false, no defaults are applied: currentState and
        // currentOnSelect keep the values passed in, and only the state bits are cleared.
        if ((changed and 1) != 0 && !composer.Y()) {
            composer.x()
            if ((defaults and 1) != 0) {
                dirty = dirty and 0x70.inv()
            }
        } else {
            if ((defaults and 1) != 0) {
                // The default state is an EmptyList with "Test" in both fields; a defaulted
                // onSelect becomes NoOpDriverSelect.
                currentState = DriverManagementListViewModel.ListState.EmptyList("Test", "Test")
                dirty = dirty and 0x70.inv()
            }
            if (selectDefaulted != 0) {
                currentOnSelect = NoOpDriverSelect
            }
        }
        composer.S()
        if (currentState is DriverManagementListViewModel.ListState.EmptyList) {
            composer.e(-2010505866)
            val message = currentState.message
            val textStyle = sa.d0(composer)
            f95.b(message, kh0.a0(boxScope.b(a7.a.e), 12), 0L, 0L, null, null, null, 0L, null, o55(3), 0L, 0, false, 0,
                null, textStyle, composer, 0, 0, 32252)
            composer.R(false)
        } else if (currentState is DriverManagementListViewModel.ListState.DriverList) {
            composer.e(-2010505514)
            val listModifier = boxScope.c()
            composer.e(511388516)
            val invalid = composer.I(currentState) or composer.I(currentOnSelect)
            var itemsContent = composer.b0()
            if (invalid || itemsContent === he0.a.a) {
                itemsContent = DriverListItems(currentState, currentOnSelect)
                composer.F0(itemsContent)
            }
            composer.R(false)
            @Suppress("UNCHECKED_CAST")
            pj2.a(listModifier, null, null, false, null, null, null, false, itemsContent as (Any?) -> Unit, composer, 0, 254)
            composer.R(false)
        } else {
            composer.e(-2010505222)
            composer.R(false)
        }
        val buttonModifier = kh0.a0(boxScope.b(a7.a.i), 12)
        // (dirty shr 9) and 0xe moves onAddClick's 0x1c00 bits into the lowest field, so 2048
        // becomes 4 and 1024 becomes 2, matching onAddClick as qj1.b's first argument.
        qj1.b(onAddClick, buttonModifier, null, null, sa.f0(), 0L, null, nd0.a_5, composer, ((dirty shr 9) and 0xe) or 0xc00000, 108)
    }
    val scope = composer.U()
    if (scope != null) {
        // The restart receives currentState and currentOnSelect, which may already hold defaults,
        // together with the original changed and defaults.
        scope.a(DriverListContentRestart(boxScope, currentState, currentOnSelect, onAddClick, changed, defaults))
    }
}

fun DriverItem(driver: Driver, onClick: () -> Unit, parent: he0, changed: Int) {
    val composer = parent.q(150368297)
    if ((changed and 1) == 0 && composer.t()) {
        composer.x()
    }
    val scope = composer.U()
    if (scope != null) {
        scope.a(DriverItemRestart(driver, onClick, changed))
    }
}

fun LoadingContent(boxScope: bw, parent: he0, changed: Int) {
    val composer = parent.q(1065200989)
    // With changed 6, as at both call sites, the 0xe field is already set, so I(boxScope) is
    // skipped, and 6 and 0xb is 2, which leaves composer.t() to decide whether only x() runs.
    if (((if ((changed and 0xe) == 0) (if (composer.I(boxScope)) 4 else 2) or changed else changed) and 0xb) == 2 && composer.t()) {
        composer.x()
    } else {
        val modifier = i33.a
        // The box covers boxScope.c() with sa.b(1728053247) added, and b24.a is placed inside it
        // with sa.f0() and a7.a.e.
        val overlayModifier = sa.v(boxScope.c(), sa.b(1728053247))
        composer.e(733328855)
        val boxPolicy = zv.c(a7.a.a, false, composer)
        composer.e(-1323940314)
        val density = composer.E(sf0.e_3) as dv0
        val layoutDirection = composer.E(sf0.k_3) as yh2
        val viewConfiguration = composer.E(sf0.o_2) as ap5
        val nodeFactory = be0.a.b_4
        val boxContent = ki2.b(overlayModifier)
        if (composer.a_5 !is jh) {
            ie6.u()
            throw NullPointerException()
        }
        composer.s()
        if (composer.K) {
            composer.l(nodeFactory)
        } else {
            composer.A()
        }
        composer.x = false
        kh0.i0(composer, boxPolicy, be0.a.e_3)
        kh0.i0(composer, density, be0.a.d_3)
        kh0.i0(composer, layoutDirection, be0.a.f)
        boxContent.A(uf1.e(composer, viewConfiguration, be0.a.g, composer), composer, 0)
        composer.e(2058660585)
        composer.e(-2137368960)
        val indicatorColor = sa.f0()
        val centerAlignment = a7.a.e
        val centered = yv(centerAlignment, false)
        modifier.C(centered)
        b24.a(centered, indicatorColor, 0.0f, composer, 0, 4)
        d4.e(composer, false, false, true, false)
        composer.R(false)
    }
    val scope = composer.U()
    if (scope != null) {
        scope.a(LoadingContentRestart(boxScope, changed))
    }
}
