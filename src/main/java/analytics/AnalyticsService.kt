package analytics

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The analytics service; its logger is ready once the service is made. */
class AnalyticsService {
    /**
     * Set at construction, so checkInitialized passes for any logger taken from a service but
     * fails for a bare Logger.
     */
    @JvmField
    val logger = Logger("Analytics").apply { initialized = true }

    companion object {
        @JvmStatic
        fun checkInitialized(logger: Logger) {
            // Throws IllegalStateException with this message when no service has marked the
            // logger.
            check(logger.initialized) { "Logger not initialized" }
        }
    }
}

/** A part of the analytics service. */
class AnalyticsComponent(@JvmField val service: AnalyticsService)

interface ResponseListener {
    fun onResponse(
        appId: String,
        status: Int,
        error: Throwable?,
        body: ByteArray?,
        headers: Map<String, List<String>>?,
    )
}

/** Tracks which app ids' uploads still await a retry. */
class UploadHandler {
    @JvmField
    val awaitingRetry: MutableSet<String> = HashSet()

    fun onResponse(
        appId: String,
        status: Int,
        error: Throwable?,
        body: ByteArray?,
        headers: Map<String, List<String>>?,
    ) {
        // Any error, or a status outside 200 to 299, keeps the app id; only an error-free 2xx
        // removes it. Being a set, repeated failures leave one entry.
        if (error == null && status in 200..299) awaitingRetry.remove(appId) else awaitingRetry.add(appId)
    }
}

/** Runs tasks off the caller's thread; a serial queue runs them one at a time, in order. */
class WorkQueue(serial: Boolean) {
    /**
     * The single thread keeps a serial queue's tasks in submit order; the cached pool may run
     * several at once.
     */
    private val executor: ExecutorService =
        if (serial) Executors.newSingleThreadExecutor() else Executors.newCachedThreadPool()

    fun execute(task: Runnable) = executor.execute(task)
}
