/*
 * Marker interface extending MemberHandle, with a nested Handle marker that also extends
 * MemberHandle.
 */
package unnamed

interface TypedHandle : MemberHandle {
    interface Handle : MemberHandle
}
