package files

import android.content.Context
import java.io.File

/**
 * Files under noBackupFilesDir are left out of the app's backups.
 */
object AppDirs {
    /** The app's folder that is left out of backups. */
    @JvmStatic
    fun noBackupDir(context: Context): File = context.noBackupFilesDir
}
