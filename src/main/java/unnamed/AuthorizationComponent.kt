package unnamed

/** The authorization screens' part of the container: what the login sheet and its dialogs read. */
class AuthorizationComponent(val appComponent: AppComponent)
