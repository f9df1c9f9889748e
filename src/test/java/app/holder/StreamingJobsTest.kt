/*
 * Checks, under Robolectric, a holder's streaming roles. These cover building RTSP request
 * headers, updating an RTSP timeline, parsing a Smooth Streaming manifest, image support by MIME
 * type, queuing codec input, posting the first rendered frame, and a single-segment index.
 */
package app.holder

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import datasource.SourceInputStream
import media.ParseFailure
import media.TrackFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaCodec
import rtsp.SessionTiming
import rtsp.StreamSource
import streaming.StreamManifest
import video.CodecVideoRenderer
import video.VideoEventDispatcher

@RunWith(RobolectricTestRunner::class)
class StreamingJobsTest {
    @Test
    fun requestHeadersKeepEveryValueUnderTheStandardName() {
        // The arguments are sequence number, user agent and session id, and lookups work in any
        // case.
        val headers = MultiHolder(3, "player", "s1").build()
        assertEquals(listOf("3"), headers.values("cseq"))
        assertEquals(listOf("player"), headers.values("USER-AGENT"))
        assertEquals(listOf("s1"), headers.values("Session"))
        // A null session id adds no Session header.
        assertEquals(listOf<String>(), MultiHolder(3, "player", null).build().values("Session"))

        val holder = MultiHolder(1, "player", null)
        // Each line splits at its colon with the value trimmed. A line with no colon is dropped,
        // and a line with nothing after the colon keeps an empty value. Standard names take their
        // RFC spelling, while others keep their case, so X-Tag and x-tag stay two keys.
        holder.addHeaders(listOf("content-type: text/x", "bad", "Range:", "X-Tag: a", "x-tag:b"))
        assertEquals(
            listOf("User-Agent", "CSeq", "Content-Type", "Range", "X-Tag", "x-tag"),
            (holder.delegate as multimap.MultimapBuilder).entries.keys.toList(),
        )
        val request = holder.build()
        assertEquals(listOf("text/x"), request.values("Content-Type"))
        assertEquals(listOf(""), request.values("range"))
        assertEquals(listOf<String>(), request.values("bad"))
    }

    @Test
    fun timingUpdatesTheTimelineAndResetClearsSeeking() {
        val seen = ArrayList<List<Any>>()
        val holder = MultiHolder(StreamSource { d, s, l, p -> seen.add(listOf(d, s, l, p)) }, 0)
        // Start 1000 ms and stop 5000 ms give 4000000 µs, and the timeline becomes seekable and
        // stops being a placeholder.
        holder.onTimingUpdated(SessionTiming(1000, 5000))
        // reset sends its own timeline, keeping the duration but clearing seekable.
        holder.reset()
        // This stop time makes the timeline live and unseekable; its duration is not checked.
        holder.onTimingUpdated(SessionTiming(1000, -9223372036854775807L))
        assertEquals(listOf(4_000_000L, true, false, false), seen[0])
        assertEquals(listOf(4_000_000L, false, false, false), seen[1])
        assertEquals(listOf(false, true, false), seen[2].drop(1))
    }

    @Test
    fun parseXmlReadsTheManifestAndFailsOnMalformedXml() {
        val xml = """<SmoothStreamingMedia Duration="25000000" IsLive="TRUE">
            |<StreamIndex Type="video" Url="v/{start time}"/><StreamIndex Type="audio" Url="a"/>
            |</SmoothStreamingMedia>""".trimMargin()
        val uri = Uri.parse("http://localhost/m")
        val manifest = MultiHolder(16).parseXml(uri, SourceInputStream(xml.byteInputStream())) as StreamManifest
        assertEquals("http://localhost/m", manifest.baseUri)
        // With no TimeScale, 25000000 ticks at 10000000 a second is 2500000 µs.
        assertEquals(2_500_000L, manifest.durationUs)
        assertTrue(manifest.isLive)
        assertEquals(listOf("video", "audio"), manifest.streams.map { it.type })
        assertEquals(listOf("v/{start time}", "a"), manifest.streams.map { it.url })
        // Mismatched tags surface as ParseFailure, not as the parser's own exception.
        assertThrows(ParseFailure::class.java) {
            MultiHolder(16).parseXml(uri, SourceInputStream("<a><b></a>".byteInputStream()))
        }
    }

    @Test
    fun imageSupportByMimeType() {
        val holder = MultiHolder(0)
        // Known image types give 4, other image types give 1, and non-image types give 0.
        assertEquals(4, holder.getImageSupport(TrackFormat("image/png")))
        assertEquals(4, holder.getImageSupport(TrackFormat("image/avif")))
        assertEquals(4, holder.getImageSupport(TrackFormat("image/heic")))
        assertEquals(1, holder.getImageSupport(TrackFormat("image/x-unknown")))
        assertEquals(0, holder.getImageSupport(TrackFormat("video/mp4")))
    }

    @Test
    fun queuedInputComesOutWithItsTime() {
        // Registers a fake decoder that copies each input buffer to its output.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(64, 64) { input, output -> output.put(input) })
        val codec = MediaCodec.createDecoderByType("video/avc")
        codec.configure(MediaFormat.createVideoFormat("video/avc", 16, 16), null, null, 0)
        codec.start()
        val index = codec.dequeueInputBuffer(0)
        codec.getInputBuffer(index)!!.put(byteArrayOf(1, 2, 3))
        // Queues the 3 written bytes at time 1234 µs, and the output must keep both.
        MultiHolder(codec, 0).queueInput(index, 3, 1234L, 0)
        val info = MediaCodec.BufferInfo()
        // The codec first reports its output format.
        assertEquals(MediaCodec.INFO_OUTPUT_FORMAT_CHANGED, codec.dequeueOutputBuffer(info, 0))
        assertTrue(codec.dequeueOutputBuffer(info, 0) >= 0)
        assertEquals(1234L, info.presentationTimeUs)
        assertEquals(3, info.size)
    }

    @Test
    fun firstFrameIsPostedToTheListenerOnlyWithASurface() {
        val seen = ArrayList<Any?>()
        val dispatcher = VideoEventDispatcher(Handler(Looper.getMainLooper())) { surface, time -> seen.add(surface); seen.add(time) }
        val renderer = CodecVideoRenderer(dispatcher)
        val holder = MultiHolder(renderer, 0)
        // With no surface the call throws, nothing is posted, and the flag stays false.
        assertThrows(IllegalStateException::class.java) { holder.onRenderedFirstFrame() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(seen.isEmpty())
        assertFalse(renderer.renderedFirstFrame)

        val surface = Surface(SurfaceTexture(0))
        renderer.displaySurface = surface
        // With a surface the flag is set at once, but the listener hears only when the main looper
        // runs the posted task.
        holder.onRenderedFirstFrame()
        assertTrue(renderer.renderedFirstFrame)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(surface, seen[0])
        assertTrue(seen[1] is Long)
        surface.release()

        // refresh adds one dropped decoder buffer and no dropped input buffers.
        holder.refresh()
        assertEquals(1, renderer.droppedDecoderBuffers)
        assertEquals(0, renderer.droppedInputBuffers)
    }

    @Test
    fun singleSegmentIndexGivesItsSegment() {
        val segment = SegmentUri("http://localhost/seg", 0, 100)
        val holder = MultiHolder(segment, 0)
        // The index returns the very segment given and leaves time 7000 unclipped.
        assertSame(segment, holder.getSegmentUri(5))
        assertEquals(7000L, holder.clipTime(0, 7000))
    }
}
