/*
 * Declares how a codec gets its input: plain or encrypted buffers with a presentation time,
 * parameter bundles, flushing and shutdown.
 */
package codec

import android.os.Bundle
import decoder.SampleCrypto

/** Hands input buffers to a codec. */
interface BufferEnqueuer {
    fun start()

    fun queueInput(index: Int, size: Int, presentationTimeUs: Long, flags: Int)

    fun queueSecureInput(index: Int, crypto: SampleCrypto, presentationTimeUs: Long, flags: Int)

    fun setParameters(params: Bundle)

    fun flush()

    fun shutdown()
}
