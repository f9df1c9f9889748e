package dash

import app.holder.SegmentUri

/** The segments of one representation and where playback may go in them. */
interface SegmentIndex {
    fun getPositionUs(p0: Long, p1: Long): Long

    fun getDefaultPosition(p0: Long, p1: Long): Long

    fun getAdjustedTime(p0: Long): Long

    fun getCurrentPosition(p0: Long, p1: Long): Long

    fun clipTime(p0: Long, p1: Long): Long

    fun getBufferedPosition(): Long

    fun getStepUs(p0: Long): Long

    fun getMaxPosition(p0: Long, p1: Long): Long

    /**
     * The SegmentUri may cover only part of a resource, from start for length bytes.
     */
    fun getSegmentUri(time: Long): SegmentUri

    /**
     * Tells whether the index can answer yet.
     */
    fun isReady(): Boolean
}
