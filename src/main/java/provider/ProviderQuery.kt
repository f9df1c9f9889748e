package provider

import android.database.Cursor
import android.net.Uri

/** A query against a content provider that is closed when done. */
interface ProviderQuery {
    /**
     * Returns null when no provider answers the uri.
     */
    fun query(
        uri: Uri,
        projection: Array<String?>?,
        selectionArgs: Array<String>?,
    ): Cursor?

    fun close()
}
