/*
 * Lists three security settings: Inherit, SecureOn and SecureOff.
 */
package unnamed

enum class SecurityMode {
    Inherit,
    SecureOn,
    SecureOff
}
