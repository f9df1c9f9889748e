package wrappers

/** Something that can be handed across as a wrapper. */
open class WrapSource

object Wrappers {
    class Wrapper(@JvmField val source: WrapSource)

    /**
     * Makes a new Wrapper on each call, so two wraps of one source are distinct objects.
     */
    @JvmStatic
    fun wrap(source: WrapSource) = Wrapper(source)
}
