package upstream

import android.net.Uri
import datasource.SourceInputStream

/** Turns a loaded source into the object that it describes. */
interface StreamParser {
    /**
     * Malformed input is reported by throwing, as ParseFailure in the tests.
     */
    fun parseXml(uri: Uri, inputStream: SourceInputStream): Any
}
