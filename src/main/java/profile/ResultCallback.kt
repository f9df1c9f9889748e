package profile

/** Told how a profile install ended. */
interface ResultCallback {
    fun setResult(p0: Int, p1: Any?)

    fun logDiagnostic()
}
