package telsanix.client.domain.main_entities.geopoint

import java.util.Locale

/** value with exactly [digits] decimals and a dot, e.g. formatDecimals(6, 55.75) = "55.750000". */
internal fun formatDecimals(digits: Int, value: Double): String = String.format(Locale.US, "%.${digits}f", value)
