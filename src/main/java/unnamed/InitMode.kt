/*
 * Lists three initialization modes; the enum itself carries no behavior.
 */
package unnamed

enum class InitMode {
    SYNCHRONIZED, PUBLICATION, NONE,
}
