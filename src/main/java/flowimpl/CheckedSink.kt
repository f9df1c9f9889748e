package flowimpl

import flow.FlowSink
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Passes values on to the collector only while its collection runs and only from the coroutine
 * context that it began in, so a flow cannot emit from elsewhere or after it has returned.
 */
class CheckedSink(
    private val collector: FlowSink,
    private val collectContext: CoroutineContext,
) : FlowSink {
    /**
     * Set by release and never cleared, so a released sink stays closed.
     */
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow emitted after its collection ended" }
        // Compares whole contexts, so emitting from another job or dispatcher fails.
        check(coroutineContext == collectContext) { "Flow emitted from another coroutine context" }
        collector.emit(value)
    }

    fun release() {
        // Call once collection returns; later emits then throw IllegalStateException.
        released = true
    }
}
