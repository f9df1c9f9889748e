package renderer

/** Packs a renderer's format, adaptive, tunneling and hardware support into one int. */
object Capabilities {
    /**
     * Bits 0-2 format, 3-4 adaptive, 5 tunneling, 6 on hardware, unmasked; e.g. create(4, 1, 0, 0)
     * = 12.
     */
    @JvmStatic
    fun create(format: Int, adaptive: Int, tunneling: Int, hardware: Int): Int =
        format or (adaptive shl 3) or (tunneling shl 5) or (hardware shl 6)
}
