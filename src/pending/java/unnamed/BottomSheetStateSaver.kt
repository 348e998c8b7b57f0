/*
 * Subclass of GenericTypeHolder that fixes its type argument to ScheduledTask and adds nothing.
 */
package unnamed

class BottomSheetStateSaver : GenericTypeHolder<ScheduledTask>() {
}
