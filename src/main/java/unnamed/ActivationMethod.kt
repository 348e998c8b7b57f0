/*
 * Password is its only value, so it is what every call to login passes.
 */
package unnamed

/** How the user proves the phone at login: with a password (a code sent or one they have). */
enum class ActivationMethod {
    Password
}
