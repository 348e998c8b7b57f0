/*
 * Holds the request and bundle keys under which the entrance screen's result is read back.
 */
package telsanix.client.entrances

/** The keys the entrance screen hands its result back under. */
object RequestKeysProvider {
    object AddressResult {
        const val REQUEST_KEY_ENTRANCE = "EntranceFragment::RESULT"
        const val RESULT_ENTRANCE = "EntranceFragment::RESULT_ENTRANCE"
    }
}
