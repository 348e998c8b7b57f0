/*
 * Declares an abstract MainDispatcher that also implements Delay and adds no members.
 */
package unnamed

abstract class DelayedDispatcher : MainDispatcher(), Delay
