/*
 * Suspending call that hands the view model's house to its newOrderService's setHouse.
 */
package unnamed

suspend fun invoke(params: SetHouseViewModel) {
    params.newOrderService.setHouse(params.house)
}
