package target

/** The client that text input goes to. */
class TargetRef(@JvmField val type: Int, @JvmField val id: Int, @JvmField val flags: Int)
