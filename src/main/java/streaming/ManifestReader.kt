/*
 * Reads a SmoothStreamingMedia XML manifest with a pull parser. The root element gives the
 * duration, converted to microseconds, and the live flag. Each StreamIndex element adds its type
 * and URL, in document order. All other elements are skipped.
 */
package streaming

import org.xmlpull.v1.XmlPullParser

class StreamManifest(
    @JvmField val baseUri: String,
    @JvmField val durationUs: Long,
    @JvmField val isLive: Boolean,
    @JvmField val streams: List<StreamIndex>,
) {
    class StreamIndex(@JvmField val type: String?, @JvmField val url: String?)
}

/** Reads a SmoothStreamingMedia manifest: its length, whether it is live, and its stream indexes. */
class ManifestReader(private val baseUri: String) {
    fun parse(parser: XmlPullParser): StreamManifest {
        // Kept as is when the root has no Duration attribute.
        var durationUs = -9223372036854775807L
        var isLive = false
        val streams = ArrayList<StreamManifest.StreamIndex>()
        // Malformed XML makes next throw, and this method does not catch it.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags carry the attributes read here, so text and end tags are passed
            // over.
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "SmoothStreamingMedia" -> {
                    // Duration counts TimeScale ticks a second, 10 MHz when not given.
                    val timeScale = parser.getAttributeValue(null, "TimeScale")?.toLong() ?: 10_000_000L
                    val duration = parser.getAttributeValue(null, "Duration")?.toLong()
                    // The product is taken before the division. For example, 25000000 ticks at
                    // 10000000 a second gives 25000000 * 1000000 / 10000000 = 2500000 µs.
                    if (duration != null) durationUs = duration * 1_000_000L / timeScale
                    // toBoolean ignores case, so TRUE counts as live, and a missing attribute
                    // gives false.
                    isLive = parser.getAttributeValue(null, "IsLive").toBoolean()
                }
                "StreamIndex" -> streams.add(
                    StreamManifest.StreamIndex(
                        parser.getAttributeValue(null, "Type"),
                        parser.getAttributeValue(null, "Url"),
                    ),
                )
            }
        }
        return StreamManifest(baseUri, durationUs, isLive, streams)
    }
}
