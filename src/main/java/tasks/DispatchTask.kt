package tasks

import android.view.Surface
import video.VideoEventDispatcher

/** Tells the dispatcher's listener of the first rendered frame, on the thread that runs it. */
class DispatchTask(
    private val dispatcher: VideoEventDispatcher,
    private val surface: Surface?,
    private val renderTimeMs: Long,
) : Runnable {
    override fun run() {
        // Calls the listener directly; post this to dispatcher.handler to run it on that handler's
        // thread.
        dispatcher.listener.onRenderedFirstFrame(surface, renderTimeMs)
    }
}
