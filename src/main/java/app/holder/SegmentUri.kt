package app.holder

/** One resource, or the part of it from start for length bytes. */
class SegmentUri(@JvmField val uri: String, @JvmField val start: Long, @JvmField val length: Long)
