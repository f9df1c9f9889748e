package analytics

enum class ConsentCategory {
    AD_STORAGE,
    ANALYTICS_STORAGE,
}

/** Where a consent status came from; code is its character in the status string. */
enum class ConsentSource(@JvmField val code: Char) {
    /**
     * Printed for a category that has no status.
     */
    UNSET('-'),
    MANIFEST('1'),
    API('2'),
    INITIALIZATION('3'),
    TCF('4'),
}
