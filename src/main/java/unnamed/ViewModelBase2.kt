package unnamed

/** What the app's service interfaces (AddressService, PaymentsService, ...) extend: a service with a scope of its own. */
interface ViewModelBase2
