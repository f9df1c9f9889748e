package mediautil

import android.os.Build

object MediaUtil {
    /** The SDK level of the device that runs the player. */
    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT

    /**
     * No bounds check, e.g. 25 ms gives 25000 us.
     */
    @JvmStatic
    fun msToUs(ms: Long): Long = ms * 1000
}

object Preconditions {
    /**
     * Throws IllegalStateException without a message when value is null.
     */
    @JvmStatic
    fun <T> requireState(value: T?): T = value ?: throw IllegalStateException()
}
