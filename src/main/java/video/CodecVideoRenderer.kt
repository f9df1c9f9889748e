package video

import android.os.Handler
import android.view.Surface

/** Renders decoded video to a surface and counts the buffers that it drops. */
class CodecVideoRenderer(@JvmField val eventDispatcher: VideoEventDispatcher) {
    @JvmField
    var displaySurface: Surface? = null

    @JvmField
    var renderedFirstFrame = false

    @JvmField
    var droppedInputBuffers = 0

    @JvmField
    var droppedDecoderBuffers = 0

    /**
     * Adds to the running totals, which nothing here resets.
     */
    fun updateDroppedCounters(droppedInput: Int, droppedDecoder: Int) {
        droppedInputBuffers += droppedInput
        droppedDecoderBuffers += droppedDecoder
    }
}

/** The handler that video events are posted on, and the listener that they tell. */
class VideoEventDispatcher(
    @JvmField val handler: Handler?,
    @JvmField val listener: Listener,
) {
    fun interface Listener {
        fun onRenderedFirstFrame(surface: Surface?, renderTimeMs: Long)
    }
}

interface FrameListener {
    fun onRenderedFirstFrame()

    fun refresh()
}
