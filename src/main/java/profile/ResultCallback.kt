package profile

/** Told how a profile install ended. */
interface ResultCallback {
    /**
     * code is the result code; data may be null, as it is for a success.
     */
    fun setResult(code: Int, data: Any?)

    fun logDiagnostic()
}
