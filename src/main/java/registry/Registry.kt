package registry

/** Entries by name. */
class Registry : HashMap<String, Any>()
