package rtsp

class SessionTiming(@JvmField val startMs: Long, @JvmField val stopMs: Long)

/** The timeline of an RTSP session; it starts as a placeholder until the timing is known. */
class StreamSource(private val listener: TimelineListener) {
    fun interface TimelineListener {
        fun onTimeline(durationUs: Long, seekable: Boolean, live: Boolean, placeholder: Boolean)
    }

    @JvmField
    var durationUs = -9223372036854775807L

    @JvmField
    var seekable = false

    @JvmField
    var live = false

    @JvmField
    var placeholder = true

    /** Hands the current values on, so that the player sees the new timeline. */
    fun refreshTimeline() {
        // Every field is sent each time, so set all of them before calling.
        listener.onTimeline(durationUs, seekable, live, placeholder)
    }
}
