package codec

import android.os.Bundle
import decoder.SampleCrypto

/** Hands input buffers to a codec. */
interface BufferEnqueuer {
    fun start()

    fun queueInput(p0: Int, p1: Int, p2: Long, p3: Int)

    fun queueSecureInput(p0: Int, p1: SampleCrypto, p2: Long, p3: Int)

    fun setParameters(params: Bundle)

    fun flush()

    fun shutdown()
}
