/*
 * Contract for hooks applied to a hooked process together with its machine.
 */
package unnamed

interface ProcessHook {

  fun apply(process: HookedProcess, machine: HookMachine)

  companion object
}
