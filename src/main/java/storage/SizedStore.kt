package storage

/** Keeps at most maxSize entries, dropping the eldest first. */
class SizedStore(private val maxSize: Int) : LinkedHashMap<Any, Any>() {
    /**
     * Checked after each put, so size never stays above maxSize; eldest means first inserted, and
     * maxSize 0 keeps nothing.
     */
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Any, Any>?) = size > maxSize
}
