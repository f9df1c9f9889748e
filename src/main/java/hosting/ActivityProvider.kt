package hosting

import android.app.Activity
import messaging.ResultListener

/** Gives the activity that hosts a plug-in and takes listeners for its results. */
interface ActivityProvider {
    /**
     * Results of this activity come back through the listener set below.
     */
    fun getActivity(): Activity

    fun setListener(listener: ResultListener)
}
