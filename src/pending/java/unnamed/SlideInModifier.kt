/*
 * Attaches a remembered cr4 slide element to the incoming modifier while a remembered visibility
 * flag is set. The flag is cleared when visibleState's b() equals d() and e() is false, and set
 * when either transition holds a value.
 */
package unnamed

class SlideInModifier(
	visibleState: xd5<v81>,
	enterTransition:
	q53<br4>,
	exitTransition: q53<br4>,
)
	: hg2(3), rs1<i33, he0, Int, i33> {
	val visibleState: xd5<v81> = visibleState
	val enterTransition: px4<br4> = enterTransition
	val exitTransition: px4<br4> = exitTransition
	val label: String = "Built-in"

	/**
	 * Every group opened with composer.e closes with G in reverse order, the outermost one at the
	 * end; mismatched pairs corrupt the composer's slot table.
	 */
	override fun A(composed: i33, composer: he0, changed: Int): i33 {
		composer.e(905898856)
		composer.e(-3686930)
		val stateChanged = composer.I(visibleState)
		var cachedVisible = composer.f()
		if (stateChanged || cachedVisible === he0.a.a) {
			cachedVisible = d10.x(false)
			composer.B(cachedVisible)
		}
		composer.G()
		val visible = cachedVisible as q53<Boolean>
		if (visibleState.b()==visibleState.d() && !visibleState.e()) {
			visible.value=false
		} else if (enterTransition.value != null || exitTransition.value != null) {
			visible.value=true
		}
		var modifier = composed
		if (visible.value) {
			composer.e(-3687241)
			var animationLabel = composer.f()
			if (animationLabel === he0.a.a) {
				// The label is built once per call site and cached in the slot table.
				animationLabel = label + " slide"
				composer.B(animationLabel)
			}
			composer.G()
			val slideAnimation = gg.i(
				visibleState, pm5.g_2,
				animationLabel as String, composer
			)
			composer.e(-3686930)
			val transitionChanged = composer.I(visibleState)
			var slide = composer.f()
			// The slide element is rebuilt only when visibleState changes.
			if (transitionChanged || slide === he0.a.a) {
				slide = cr4(slideAnimation, enterTransition, exitTransition)
				composer.B(slide)
			}
			composer.G()
			modifier = modifier.C(slide as cr4)
		}
		composer.G()
		return modifier
	}
}
