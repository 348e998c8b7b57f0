/*
 * Memberless marker interfaces, so any class can serve as each part by implementing one.
 */
package unnamed

/*
 * The parts of FirstPositionFixedChipRow.ChipRowAdapter's items. Nothing yet says what each
 * holds, so they are named only.
 */

interface ItemStyle

interface ItemIcon

interface ItemText

interface ItemBackground
