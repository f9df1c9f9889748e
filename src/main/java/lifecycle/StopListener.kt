/*
 * Declares one callback, called when something has stopped.
 */
package lifecycle

interface StopListener {
    fun onStop()
}
