/*
 * Names the moments of the app's lifecycle, from foreground and background moves to destruction.
 */
package unnamed

enum class AppLifecycleEvent {
  WillDestroy,
  DidEnterBackground,
  WillEnterBackground,
  WillEnterForeground,
  DidEnterForeground,
}
