package unnamed

/**
 * Carries no state. Instances compare by identity, so each one is distinct.
 */
internal class NoOpInteraction : Interaction
