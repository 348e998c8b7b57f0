/*
 * Callback contract for start, stop and message events; each message carries a string and a string
 * array.
 */
package unnamed

interface EventListener2 {
    
    fun onStart(): Unit
    
    fun onStop(): Unit
    
    fun onMessage(s: String, strArr: Array<String?>): Unit
}
