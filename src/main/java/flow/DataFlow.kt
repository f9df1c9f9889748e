package flow

/** A cold stream of values, emitted to a sink when collected. */
interface DataFlow {
    /**
     * Each call runs the stream again from its start.
     */
    suspend fun collect(collector: FlowSink)
}

fun interface FlowSink {
    suspend fun emit(value: Any?)
}
