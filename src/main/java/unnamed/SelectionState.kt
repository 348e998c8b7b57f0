/*
 * Each price card is in exactly one of these three display states.
 */
package unnamed

/** How a price card of a tariff is shown: the chosen card, the other card of the chosen tariff, or neither. */
enum class SelectionState {
    NotSelected,
    Selected,
    InsideSelected
}
