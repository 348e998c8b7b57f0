package unnamed

/** A row of the service choice: a country, a city, or a service (its name and tariff description). */
data class SelectionItem(val title: String?, val description: String?)
