package analytics

import android.util.Log

/**
 * The analytics log: plain warn and error lines go to the system log and to the lines kept for
 * upload, marked ones only to upload, unmarked ones and the other levels only to the system log.
 */
class Logger(internal val tag: String) {
    @JvmField
    var initialized = false

    @JvmField
    val uploadLines = ArrayList<String>()

    /**
     * Arguments are toLog then toUpload, so verbose, debug and info never reach uploadLines.
     */
    @JvmField val verbose = LogStream(this, Log.VERBOSE, true, false)
    @JvmField val debug = LogStream(this, Log.DEBUG, true, false)
    @JvmField val info = LogStream(this, Log.INFO, true, false)
    @JvmField val warn = LogStream(this, Log.WARN, true, true)
    /**
     * Marked streams skip the system log; unmarked ones skip the upload lines.
     */
    @JvmField val warnMarked = LogStream(this, Log.WARN, false, true)
    @JvmField val warnUnmarked = LogStream(this, Log.WARN, true, false)
    @JvmField val error = LogStream(this, Log.ERROR, true, true)
    @JvmField val errorMarked = LogStream(this, Log.ERROR, false, true)
    @JvmField val errorUnmarked = LogStream(this, Log.ERROR, true, false)
}

/** One level and destination of the analytics log. */
class LogStream(
    private val logger: Logger,
    private val level: Int,
    private val toLog: Boolean,
    private val toUpload: Boolean,
) {
    fun log(message: String, vararg args: Any?) {
        // Args are joined after the message, e.g. log("three", "a", null) gives "three: a, null".
        val line = if (args.isEmpty()) message else message + ": " + args.joinToString(", ")
        if (toLog) Log.println(level, logger.tag, line)
        if (toUpload) logger.uploadLines.add(line)
    }

    /**
     * The value becomes the one arg, e.g. logValue(5, "n") gives "n: 5".
     */
    fun logValue(value: Any?, message: String) = log(message, value)
}
