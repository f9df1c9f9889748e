package decoder

import android.media.MediaCodec

/** The encryption of one sample, in the form that the codec takes. */
class SampleCrypto {
    /**
     * A val, so callers change this CryptoInfo's fields rather than replace it.
     */
    @JvmField
    val codecInfo = MediaCodec.CryptoInfo()
}
