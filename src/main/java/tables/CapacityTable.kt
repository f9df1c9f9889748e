package tables

/** A table made with room for capacity entries. */
class CapacityTable(capacity: Int) : HashMap<Any, Any>(capacity)
