package binding

import android.app.Activity
import android.content.Intent
import messaging.ResultListener

/** Binds a plug-in to its activity and hands it the activity's results. */
class ActivityBinding(@JvmField val activity: Activity) {
    /**
     * Asked in the order added; the first that returns true hides the result from the rest.
     */
    private val listeners = ArrayList<ResultListener>()

    fun addListener(listener: ResultListener) {
        // A listener added twice is asked twice.
        listeners.add(listener)
    }

    /** Asks each listener in turn until one takes the result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        listeners.any { it.onActivityResult(requestCode, resultCode, data) }
}
