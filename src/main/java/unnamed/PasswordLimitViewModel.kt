package unnamed

/** The password-limit sheet (PasswordGetErrorDialog): the dispatcher's number to call comes from the settings. */
class PasswordLimitViewModel(val repository: SettingsService) : BaseViewModel()
