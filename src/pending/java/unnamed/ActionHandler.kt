/*
 * A single-method callback contract for receiving an Action.
 */
package unnamed

interface ActionHandler {
    public fun handle(action: Action)
}
