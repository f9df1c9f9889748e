/*
 * Holds a track's MIME type, tells image types by their image/ prefix, and gives the IOException
 * used when a manifest cannot be parsed.
 */
package media

import java.io.IOException

class TrackFormat(@JvmField val mimeType: String?)

object MimeTypeUtil {
    @JvmStatic
    fun isImage(mimeType: String): Boolean = mimeType.startsWith("image/")
}

/** A loaded source that could not be parsed. */
class ParseFailure(message: String?, cause: Throwable?) : IOException(message, cause) {
    companion object {
        @JvmStatic
        fun malformedManifest(message: String?, cause: Throwable?) = ParseFailure(message, cause)
    }
}
