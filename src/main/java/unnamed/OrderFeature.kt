package unnamed

/**
 * What the new-order delegates (available drivers, selected options) that NewOrderServiceImpl is
 * built from have in common; the component keeps each one as an OrderFeature.
 */
interface OrderFeature
