/*
 * Builds a read-only view of request headers from the names and values in a holder's multimap
 * builder. Names are keyed in lower case, so lookups ignore case. canonicalName maps a name in any
 * case to its RTSP/1.0 spelling and leaves unknown names as given.
 */
package rtsp

import app.holder.MultiHolder
import multimap.MultimapBuilder

/** The headers of one RTSP request, read back by name in any case. */
class Headers(holder: MultiHolder) {
    private val values = HashMap<String, List<String>>()

    init {
        // The cast throws if the delegate is not a MultimapBuilder. Names that differ only in case
        // overwrite each other, and the later one in builder order wins.
        for ((name, list) in (holder.delegate as MultimapBuilder).entries) {
            values[name.lowercase()] = list.toList()
        }
    }

    /**
     * An unknown name gives an empty list, not null.
     */
    fun values(name: String): List<String> = values[name.lowercase()].orEmpty()

    companion object {
        // The header names of RTSP/1.0 (RFC 2326), keyed in lower case.
        private val STANDARD = (
            "Accept Accept-Encoding Accept-Language Allow Authorization Bandwidth Blocksize " +
                "Cache-Control Conference Connection Content-Base Content-Encoding Content-Language " +
                "Content-Length Content-Location Content-Type CSeq Date Expires From Host If-Match " +
                "If-Modified-Since Last-Modified Location Proxy-Authenticate Proxy-Require Public " +
                "Range Referer Retry-After Require RTP-Info Scale Speed Server Session Timestamp " +
                "Transport Unsupported User-Agent Vary Via WWW-Authenticate"
            ).split(" ").associateBy { it.lowercase() }

        // For example, cseq gives CSeq, and X-Tag is returned unchanged.
        @JvmStatic
        fun canonicalName(name: String): String = STANDARD[name.lowercase()] ?: name
    }
}
