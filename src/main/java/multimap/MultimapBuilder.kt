package multimap

/** Collects every value given for a key, in the order given. */
class MultimapBuilder(private val expectedValuesPerKey: Int) {
    @JvmField
    val entries = LinkedHashMap<String, MutableList<String>>()

    fun put(key: String, value: String) {
        // expectedValuesPerKey only sizes each new list; more values still fit. Keys keep
        // first-put order.
        entries.getOrPut(key) { ArrayList(expectedValuesPerKey) }.add(value)
    }
}
