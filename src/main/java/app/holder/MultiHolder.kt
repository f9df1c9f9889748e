/*
 * Holds one backing object in delegate and exposes it through many unrelated interfaces, so each
 * method works only when delegate has the type that method casts it to. The Int constructor picks
 * a fresh delegate by kind, and the other constructors build or wrap a specific object and set
 * kind to match. Calling a method whose cast does not fit the current delegate throws instead of
 * doing anything. Several groups of methods share state through delegate: the header methods share
 * a MultimapBuilder, the consent methods and toString share an EnumMap, and the text input methods
 * share a TextInputPlugin. The text input methods rely on call order, with startInput first and
 * then setEditingState and setFocus.
 */
package app.holder

import analytics.AnalyticsComponent
import analytics.AnalyticsService
import analytics.ConsentCategory
import analytics.ConsentSource
import analytics.LogStream
import analytics.ResponseListener
import analytics.UploadHandler
import analytics.WorkQueue
import android.app.Activity
import android.content.ContentProviderClient
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.graphics.Rect
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.util.SparseArray
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.ActionMenuView
import androidx.profileinstaller.ProfileInstallReceiver
import binding.ActivityBinding
import codec.BufferEnqueuer
import dash.SegmentIndex
import datasource.SourceInputStream
import decoder.SampleCrypto
import dispatch.MessageDispatcher
import files.AppDirs
import flow.DataFlow
import flow.FlowSink
import flowimpl.CheckedSink
import hosting.ActivityProvider
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.MinMax
import io.flutter.plugin.editing.TextInputPlugin
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.EnumMap
import java.util.HashMap
import kotlin.coroutines.coroutineContext
import lifecycle.StopListener
import media.MimeTypeUtil
import media.ParseFailure
import media.TrackFormat
import mediautil.MediaUtil
import mediautil.Preconditions
import messaging.MessageHandler
import messaging.Messenger
import messaging.QueueOptions
import messaging.ReplyCallback
import messaging.ResultListener
import multimap.MultimapBuilder
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import profile.ResultCallback
import provider.ProviderQuery
import recycler.BoundsCallback
import recycler.ListLayout
import recycler.ListLayoutParams
import registry.Registry
import renderer.Capabilities
import rtsp.Headers
import rtsp.SessionTiming
import rtsp.StreamSource
import storage.SizedStore
import streaming.ManifestReader
import tables.CapacityTable
import target.TargetRef
import tasks.DispatchTask
import textinput.EditState
import textinput.InputConfig
import upstream.StreamParser
import video.CodecVideoRenderer
import video.FrameListener
import wrappers.WrapSource
import wrappers.Wrappers

/**
 * Some interface members ignore delegate and return fixed values or do nothing, so they behave the
 * same whatever this instance wraps.
 */
class MultiHolder : SegmentIndex, ProviderQuery, ResultCallback, StreamParser, BoundsCallback, BufferEnqueuer, ActivityProvider, ResponseListener, DataFlow,
    FrameListener, Messenger, StopListener {
    /**
     * Each constructor sets this, and within the class only toString reads it, to detect the
     * consent map of kind 18.
     */
    var kind: Int
    /**
     * Every delegate-backed method casts this to its own expected type, so there is no check
     * beyond the cast itself.
     */
    var delegate: Any? = null

    /**
     * Kind 10 gives the MultimapBuilder that addHeader fills and kind 18 the EnumMap that
     * putConsent and toString use. Kind 22 leaves delegate null, and any unlisted kind, e.g. 7,
     * gets CapacityTable(5).
     */
    constructor(kind: Int) {
        this.kind = kind
        this.delegate = (when (kind) {
            4 -> SizedStore(23)
            25 -> Registry()
            16 -> try {
                XmlPullParserFactory.newInstance()
            } catch (e: XmlPullParserException) {
                // The checked parser exception is rethrown unchecked with the original as its
                // cause, so building kind 16 fails fast rather than leaving a null factory for
                // parseXml.
                throw RuntimeException("Couldn't create XmlPullParserFactory instance", e)
            }
            10 -> MultimapBuilder(1)
            3 -> SparseArray<Any>()
            26 -> HashMap<Any, Any>()
            18 -> EnumMap<ConsentCategory, ConsentSource>(ConsentCategory::class.java)
            22 -> null
            else -> CapacityTable(5)
        })
    }

    /**
     * MediaCodec, TextInputPlugin, ListLayout and the other types that no constructor here creates
     * reach delegate only through this constructor or by assigning delegate directly.
     */
    constructor(value: Any?, kind: Int) {
        this.kind = kind
        this.delegate = value
    }

    /**
     * Kind 8, backed by private SharedPreferences, which clearPreferences requires.
     */
    constructor(context: Context) {
        kind = 8
        val prefs =
            context.getSharedPreferences(
                "com.google.android.gms.appid",
                Context.MODE_PRIVATE,
            )
        // Assigned before the flag check because clearPreferences reads delegate to find the
        // preferences it clears.
        delegate = prefs
        // The flag file lives in the no-backup dir; if it has to be created while the preferences
        // already hold data, the app was restored from a backup and the stored state is cleared.
        val noBackupDir: File = AppDirs.noBackupDir(context)
        val flagFile = File(noBackupDir, "com.google.android.gms.appid-no-backup")
        if (!flagFile.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime, so only the
                // call that actually creates the flag can clear state.
                if (flagFile.createNewFile()) {
                    // Reads under the same monitor that the @Synchronized clearPreferences takes
                    // on this instance.
                    val empty = synchronized(this) {
                        prefs.all.isEmpty()
                    }
                    if (!empty) {
                        Log.i(
                            "FirebaseMessaging",
                            "App restored, clearing state",
                        )
                        clearPreferences()
                    }
                }
            } catch (e: IOException) {
                // A failed creation is only logged, and only when debug logging is enabled; the
                // preferences are kept, and the next construction tries again because the flag
                // file still does not exist.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    constructor(source: WrapSource) {
        kind = 12
        // Kind 12; delegate is whatever Wrappers.wrap returns for the source.
        this.delegate = Wrappers.wrap(source)
    }

    constructor(context: Context, uri: Uri) {
        kind = 29
        // Kind 29; acquireUnstableContentProviderClient returns null when no provider matches the
        // uri, and both query and close accept that null.
        this.delegate = context.contentResolver.acquireUnstableContentProviderClient(uri)
    }

    constructor(map: EnumMap<ConsentCategory, ConsentSource>) {
        kind = 18
        val consentStatus = EnumMap<ConsentCategory, ConsentSource>(ConsentCategory::class.java)
        delegate = consentStatus
        // Copies the entries into a fresh EnumMap, so later putConsent calls change this
        // instance's map and not the caller's.
        consentStatus.putAll(map)
    }

    /**
     * Builds on kind 10 so delegate is the MultimapBuilder that addHeader writes to; CSeq is the
     * decimal text of cSeq, and Session is added only when not null.
     */
    constructor(cSeq: Int, userAgent: String, session: String?) : this(10) {
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (session != null) {
            addHeader("Session", session)
        }
    }

    /**
     * Returns 0 without looking at its arguments, as getAdjustedTime, getCurrentPosition and
     * getBufferedPosition also do.
     */
    override fun getPositionUs(p0: Long, p1: Long): Long {
        return 0L
    }

    /**
     * Forwards to the ActivityBinding held in delegate.
     */
    override fun setListener(listener: ResultListener) {
        (delegate as ActivityBinding).addListener(listener)
    }

    /**
     * Start edge of the child's decorated, margined box: top 100, decor inset top 8 and top margin
     * 4 give 88.
     */
    override fun getChildStart(child: View): Int {
        val p =
            child.layoutParams as ListLayoutParams
        delegate as ListLayout
        return (child.top - p.decorInsets.top - p.topMargin)
    }

    override fun onStop() {
    }

    /**
     * Registers the handler on the MessageDispatcher together with the given work queue.
     */
    override fun setMessageHandler(channel: String, handler: MessageHandler, taskQueue: WorkQueue) {
        (delegate as MessageDispatcher).setHandler(channel, handler, taskQueue)
    }

    override fun getDefaultPosition(p0: Long, p1: Long): Long {
        // The same value that onTimingUpdated compares stopMs against.
        return -9223372036854775807L
    }

    /**
     * Ignores time and returns delegate itself as the segment URI.
     */
    override fun getSegmentUri(time: Long): SegmentUri {
        return delegate as SegmentUri
    }

    /**
     * Trims characters at or below space from both ends, so "  cseq : 3 " becomes the name "cseq"
     * passed to Headers.canonicalName and the value "3", which are then put into the builder.
     */
    fun addHeader(name: String, value: String) {
        val name = Headers.canonicalName(name.trim { it <= ' ' })
        val value = value.trim { it <= ' ' }
        (delegate as MultimapBuilder).put(name, value)
    }

    /**
     * Splits each line at its first colon and at most one following whitespace character. Limit 2
     * keeps later colons in the value, so "Session: abc:1" gives "Session" and "abc:1". A line
     * without a colon yields one part and is skipped.
     */
    fun addHeaders(headers: List<String>) {
        var i = 0
        while (i < headers.size) {
            val header = headers[i]
            val parts =
                header.split(
                    ":\\s?".toRegex(),
                    limit = 2,
                ).toTypedArray()
            if (parts.size == 2) {
                addHeader(parts[0], parts[1])
            }
            i++
        }
    }

    fun build(): Headers {
        // Passes this holder itself, not the MultimapBuilder, to Headers.
        return Headers(this)
    }

    @Synchronized
    fun clearPreferences() {
        // commit writes to storage before returning, unlike apply, so the cleared state is on disk
        // when the constructor finishes.
        val prefs = delegate as SharedPreferences
        prefs.edit()
            .clear()
            .commit()
    }

    fun makeBackgroundTaskQueue(options: QueueOptions): WorkQueue {
        // Requires a MessageDispatcher delegate; the no-argument overload delegates here with
        // default options.
        return (delegate as MessageDispatcher).createQueue(options)
    }

    /**
     * Requires an ActionMenuView delegate.
     */
    fun dismissMenu() {
        (delegate as ActionMenuView).dismissPopupMenus()
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowSink) {
        // Wraps the collector in CheckedSink bound to the caller's coroutine context, then runs
        // delegate as a suspend lambda with that sink as receiver. The finally block releases the
        // sink on normal completion, on exceptions and on cancellation.
        val safeSink = CheckedSink(collector, coroutineContext)
        try {
            (delegate as suspend FlowSink.() -> Unit).invoke(safeSink)
        } finally {
            safeSink.release()
        }
    }

    /**
     * Only seekable changes here; the duration and the live and placeholder flags keep the values
     * onTimingUpdated last set before the timeline is rebuilt.
     */
    fun reset() {
        val source = delegate as StreamSource
        source.seekable = false
        source.refreshTimeline()
    }

    fun onTimingUpdated(timing: SessionTiming) {
        val startMs = timing.startMs
        val stopMs = timing.stopMs
        // The span is converted from ms to µs: start 1000 and stop 5000 give msToUs(4000).
        val durationUs = MediaUtil.msToUs(stopMs - startMs)
        val source = delegate as StreamSource
        source.durationUs = durationUs
        // An unset stop time marks a live session.
        source.seekable = stopMs != -9223372036854775807L
        source.live = stopMs == -9223372036854775807L
        // Cleared before refreshTimeline so the rebuilt timeline is built from the duration and
        // flags just set.
        source.placeholder = false
        source.refreshTimeline()
    }

    /**
     * Order matters here. notifyViewExited runs while configuration still holds the previous
     * value, and the old editable loses its listener before it is replaced. The listener is added
     * to the new editable last, so the plugin listens only to the current editable.
     */
    fun startInput(client: Int, configuration: InputConfig) {
        val plugin = delegate as TextInputPlugin
        plugin.notifyViewExited()
        plugin.configuration = configuration
        plugin.inputTarget = TargetRef(2, client, 5)
        plugin.editable.removeEditingStateListener(plugin)
        val autofill = configuration.autofill
        // The new editable starts from the autofill value when autofill is configured, and from
        // null otherwise.
        plugin.editable = ListenableEditingState(if (autofill != null) autofill.value else null, plugin.view)
        plugin.updateAutofillConfiguration(configuration)
        // Makes the next setEditingState restart input unconditionally, skipping its
        // composing-text comparison.
        plugin.restartInputPending = true
        if (plugin.inputTarget.type == 3) {
            plugin.inputConnectionLocked = false
        }
        plugin.lastClientRect = null
        plugin.editable.addEditingStateListener(plugin)
    }

    /**
     * Computes a device-pixel box around a width by height rectangle after the 16-element
     * transform. Entries 12 and 13 are the translation and entry 15 the w term, so the origin maps
     * to (m12/m15, m13/m15). That point seeds bounds, laid out as minX, maxX, minY, maxY.
     */
    fun updateCursorRect(
        width: Double,
        height: Double,
        transformMatrix: DoubleArray,
    ) {
        val plugin = delegate as TextInputPlugin
        val bounds = DoubleArray(4)
        // With no perspective terms and w equal to 1, MinMax is told the transform is affine.
        val isAffine = transformMatrix[3] == 0.0 && transformMatrix[7] == 0.0 && transformMatrix[15] == 1.0
        val translateX = transformMatrix[12]
        val scale = transformMatrix[15]
        bounds[0] = translateX / scale
        bounds[1] = bounds[0]
        bounds[2] = transformMatrix[13] / scale
        bounds[3] = bounds[2]
        // Grow the bounds by the remaining transformed corners of the rectangle.
        val projector = MinMax()
        projector.isAffine = isAffine
        projector.matrix = transformMatrix
        projector.bounds = bounds
        projector.inspect(width, 0.0)
        projector.inspect(width, height)
        projector.inspect(0.0, height)
        // Logical to physical pixels: with bounds x 10.4 to 20.2 and density 2.0, left is 20 and
        // right is ceil(40.4) = 41. Left and top truncate while right and bottom round up, so the
        // rect covers the whole fractional box.
        val density = plugin.view.context.resources.displayMetrics.density
        val scaleFactor = density.toDouble()
        plugin.lastClientRect = Rect(
            (bounds[0] * scaleFactor).toInt(),
            (bounds[2] * scaleFactor).toInt(),
            Math.ceil(bounds[1] * scaleFactor).toInt(),
            Math.ceil(bounds[3] * scaleFactor).toInt(),
        )
    }

    /**
     * When no restart is pending and the previous state had a non-empty composing region, input is
     * restarted only if the composing text changed. For example, previous "hello" composing 0 to 5
     * and new "xxhello" composing 2 to 7 match character by character, so no restart is needed. A
     * different composing length always restarts.
     */
    fun setEditingState(state: EditState) {
        val plugin = delegate as TextInputPlugin
        val view: View = plugin.view
        if (!plugin.restartInputPending) {
            val last = plugin.lastKnownEditingState
            if (last != null) {
                val start = last.composingStart
                // A negative start means there was no composing region; then nothing is compared
                // and the pending flag stays false.
                if (start >= 0) {
                    val end = last.composingEnd
                    if (end > start) {
                        val length = end - start
                        val newEnd = state.composingEnd
                        val newStart = state.composingStart
                        // Restart input unless the composing text is unchanged.
                        var changed = true
                        if (length == newEnd - newStart) {
                            var i = 0
                            while (true) {
                                if (i >= length) {
                                    changed = false
                                    break
                                }
                                if (last.text[i + start] != state.text[i + newStart]) {
                                    break
                                }
                                i++
                            }
                        }
                        plugin.restartInputPending = changed
                    }
                }
            }
        }
        // Stored before the editable is updated, so the next call compares against this state.
        plugin.lastKnownEditingState = state
        plugin.editable.setEditingState(state)
        // Restarts input on the plugin's view, then clears the flag, so each requested restart
        // happens once.
        if (plugin.restartInputPending) {
            plugin.imm.restartInput(view)
            plugin.restartInputPending = false
        }
    }

    /**
     * Gaining focus restarts input immediately and clears any pending restart, so a following
     * setEditingState does not restart again.
     */
    fun setFocus(inputType: Int, focus: Boolean) {
        val plugin = delegate as TextInputPlugin
        if (focus) {
            val view: View = plugin.view
            view.requestFocus()
            plugin.inputTarget = TargetRef(3, inputType, 5)
            plugin.imm.restartInput(view)
            plugin.restartInputPending = false
        } else {
            plugin.inputTarget = TargetRef(4, inputType, 5)
            // Losing focus drops the last input connection.
            plugin.lastInputConnection = null
        }
    }

    /**
     * Non-image or missing MIME types get create(0, ...). AVIF needs SDK 34 and HEIC/HEIF need SDK
     * 26 to get create(4, ...), and JPEG, WebP, BMP and PNG always get it. Any other image type,
     * or AVIF/HEIC on an older SDK, falls through to create(1, ...); for example, image/heic on
     * SDK 25 gives 1.
     */
    fun getImageSupport(format: TrackFormat): Int {
        val mimeType = format.mimeType
        if (mimeType == null || !MimeTypeUtil.isImage(mimeType)) {
            return Capabilities.create(
                0,
                0,
                0,
                0,
            )
        }
        val sdk: Int = MediaUtil.sdkInt
        when (mimeType) {
            "image/avif" -> if (sdk >= 34) {
                return Capabilities.create(
                    4,
                    0,
                    0,
                    0,
                )
            }

            "image/heic", "image/heif" -> if (sdk >= 26) {
                return Capabilities.create(
                    4,
                    0,
                    0,
                    0,
                )
            }

            "image/jpeg", "image/webp", "image/bmp", "image/png" -> return Capabilities.create(
                4,
                0,
                0,
                0,
            )
        }

        return Capabilities.create(
            1,
            0,
            0,
            0,
        )
    }

    fun log(
        channelType: Int,
        message: String,
        args: List<Any?>,
        uploadOnly: Boolean,
        toUpload: Boolean,
    ) {
        // Level is channelType minus one, so channelType 2 picks the error group. Level 2 and any
        // value outside 0, 1, 3 and 4 go to info.
        val level = channelType - 1
        val component = delegate as AnalyticsComponent
        val logger = (component.service as AnalyticsService).logger
        // Checked before any logger stream is read.
        AnalyticsService.checkInitialized(logger)
        // Pick the logger channel for the level and the two flags.
        val stream: LogStream = when (level) {
            0 -> logger.debug
            // uploadOnly wins over toUpload and picks the marked stream. Otherwise toUpload false
            // picks the unmarked stream and true the plain one.
            1 -> if (uploadOnly) {
                logger.errorMarked
            } else if (!toUpload) {
                logger.errorUnmarked
            } else {
                logger.error
            }
            3 -> logger.verbose
            4 -> if (uploadOnly) {
                logger.warnMarked
            } else if (!toUpload) {
                logger.warnUnmarked
            } else {
                logger.warn
            }
            else -> logger.info
        }
        // One arg is logged as a value with the message; four or more args are dropped and only the
        // message is logged.
        when (args.size) {
            1 -> stream.logValue(args[0], message)
            2 -> stream.log(message, args[0], args[1])
            3 -> stream.log(message, args[0], args[1], args[2])
            else -> stream.log(message)
        }
    }

    fun setConsent(type: ConsentCategory, status: Int) {
        // Both 0 and -20 store API. Any unlisted status, e.g. 10, stores UNSET instead of failing.
        val consentStatus  = when (status) {
            -30 -> ConsentSource.TCF
            -10 -> ConsentSource.MANIFEST
            0 -> ConsentSource.API
            -20 -> ConsentSource.API
            30 -> ConsentSource.INITIALIZATION
            else -> ConsentSource.UNSET
        }

        putConsent(type, consentStatus)
    }

    /**
     * Replaces any earlier source for the category; requires the EnumMap delegate of kind 18.
     */
    @Suppress("UNCHECKED_CAST")
    fun putConsent(
        type: ConsentCategory,
        status: ConsentSource,
    ) {
        (delegate as EnumMap<ConsentCategory, ConsentSource>).put(type, status)
    }

    override fun getAdjustedTime(p0: Long): Long {
        return 0L
    }

    override fun queueSecureInput(
        index: Int,
        crypto: SampleCrypto,
        presentationTimeUs: Long,
        flags: Int,
    ) {
        // The codec crypto info comes from the sample, and the buffer offset is always 0.
        val cryptoInfo: MediaCodec.CryptoInfo = crypto.codecInfo
        (delegate as MediaCodec).queueSecureInputBuffer(
            index,
            0,
            cryptoInfo,
            presentationTimeUs,
            flags,
        )
    }

    override fun setParameters(params: Bundle) {
        (delegate as MediaCodec).setParameters(params)
    }

    /**
     * The nullable cast lets a kind 29 holder with no matching provider skip release.
     */
    override fun close() {
        (delegate as ContentProviderClient?)?.release()
    }

    override fun getCurrentPosition(p0: Long, p1: Long): Long {
        return 0L
    }

    /**
     * Queues size bytes starting at offset 0 of the input buffer at index.
     */
    override fun queueInput(
        index: Int,
        size: Int,
        presentationTimeUs: Long,
        flags: Int,
    ) {
        (delegate as MediaCodec).queueInputBuffer(
            index,
            0,
            size,
            presentationTimeUs,
            flags,
        )
    }

    override fun isReady(): Boolean {
        return true
    }

    override fun flush() {
    }

    /**
     * Uses the fixed selection "query = ?", so selectionArgs fill its single placeholder. A null
     * client or a RemoteException returns null; the exception is logged, and any other exception
     * propagates.
     */
    override fun query(
        uri: Uri,
        projection: Array<String?>?,
        selectionArgs: Array<String>?,
    ): Cursor? {
        val client = delegate as ContentProviderClient? ?: return null
        try {
            return client.query(
                uri, projection, "query = ?", selectionArgs,
                /* sortOrder= */null,
                null,
            )
        } catch (e: RemoteException) {
            Log.w(
                "FontsProvider",
                "Unable to query the content provider",
                e,
            )
            return null
        }
    }

    /**
     * Sends with no reply callback; writeWithCallback passes one through.
     */
    override fun write(channel: String, message: ByteBuffer) {
        (delegate as MessageDispatcher).send(channel, message, null)
    }

    /**
     * Returns its second argument unchanged; getStepUs and getMaxPosition likewise return the
     * fixed value 1.
     */
    override fun clipTime(p0: Long, p1: Long): Long {
        return p1
    }

    override fun onRenderedFirstFrame() {
        val renderer = delegate as CodecVideoRenderer
        // Preconditions.requireState is called with the display surface before the surface is read
        // and posted.
        Preconditions.requireState(renderer.displaySurface)
        val surface: Surface? = renderer.displaySurface
        val dispatcher = renderer.eventDispatcher
        val handler: Handler? = dispatcher.handler
        // The event carries the elapsed realtime captured now and is posted only when the
        // dispatcher has a handler, but renderedFirstFrame is set either way.
        if (handler != null) {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            handler.post(DispatchTask(dispatcher, surface, elapsedRealtime))
        }
        renderer.renderedFirstFrame = true
    }

    override fun getChildAt(index: Int): View? {
        return (delegate as ListLayout).childAt(index)
    }

    override fun writeWithCallback(channel: String, message: ByteBuffer, callback: ReplyCallback?) {
        (delegate as MessageDispatcher).send(channel, message, callback)
    }

    override fun logDiagnostic() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED",
        )
    }

    override fun getBufferedPosition(): Long {
        return 0L
    }

    override fun getActivity(): Activity {
        return (delegate as ActivityBinding).activity
    }

    /**
     * Each call creates a new parser from the shared factory, and a null encoding lets the parser
     * detect it from the stream. XmlPullParserException becomes ParseFailure.malformedManifest,
     * while I/O errors propagate unchanged.
     */
    override fun parseXml(uri: Uri, inputStream: SourceInputStream): Any {
        try {
            val pullParser: XmlPullParser =
                (delegate as XmlPullParserFactory).newPullParser()
            pullParser.setInput(inputStream, null)
            val reader = ManifestReader(uri.toString())
            return reader.parse(pullParser)
        } catch (e: XmlPullParserException) {
            throw ParseFailure.malformedManifest(null, e)
        }
    }

    /**
     * Forwards all arguments unchanged to the UploadHandler.
     */
    override fun onResponse(
        appId: String,
        status: Int,
        error: Throwable?,
        body: ByteArray?,
        headers: Map<String, List<String>>?,
    ) {
        (delegate as UploadHandler).onResponse(appId, status, error, body, headers)
    }

    /**
     * Height 500 with bottom padding 16 gives 484.
     */
    override fun getParentEnd(): Int {
        val layout = delegate as ListLayout
        return layout.height - layout.bottomPadding()
    }

    /**
     * Code 9 and any other unlisted code map to an empty message.
     */
    override fun setResult(code: Int, data: Any?) {
        val resultMessage = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are failures and log data as the cause; other codes log at debug, unknown
        // codes with an empty message.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", resultMessage)
        } else {
            Log.e(
                "ProfileInstaller",
                resultMessage,
                data as Throwable?,
            )
        }
        (delegate as ProfileInstallReceiver).setResultCode(code)
    }

    override fun start() {
    }

    override fun shutdown() {
    }

    override fun getParentStart(): Int {
        return (delegate as ListLayout).topPadding()
    }

    /**
     * For the consent map, builds "1" followed by each category's status code in ConsentCategory
     * declaration order, with a missing entry counting as UNSET. Every other kind uses the default
     * Object string.
     */
    override fun toString(): String {
        if (this.kind == 18) {
            val consentDefinitionStatus = StringBuilder("1")

            for (type in ConsentCategory.values()) {
                val status =
                    (delegate as EnumMap<*, *>)[type] as ConsentSource? ?: ConsentSource.UNSET
                consentDefinitionStatus.append(status.code)
            }

            return consentDefinitionStatus.toString()
        }
        return super.toString()
    }

    override fun makeBackgroundTaskQueue(): WorkQueue {
        // Uses a default QueueOptions.
        return makeBackgroundTaskQueue(QueueOptions())
    }

    /**
     * Passes the fixed values 0 and 1 to the renderer's dropped counters.
     */
    override fun refresh() {
        (delegate as CodecVideoRenderer).updateDroppedCounters(
            0,
            1,
        )
    }

    /**
     * End edge of the child's box: bottom 200, decor inset bottom 8 and bottom margin 4 give 212.
     */
    override fun getChildEnd(child: View): Int {
        val p =
            child.layoutParams as ListLayoutParams
        delegate as ListLayout
        // Bottom edge plus the decor inset and bottom margin, mirroring getChildStart.
        return (child.bottom + p.decorInsets.bottom + p.bottomMargin)
    }

    /**
     * Registers the handler with a null work queue.
     */
    override fun setMessageHandler(channel: String, handler: MessageHandler) {
        (delegate as MessageDispatcher).setHandler(channel, handler, null)
    }

    override fun getStepUs(p0: Long): Long {
        return 1L
    }

    override fun getMaxPosition(p0: Long, p1: Long): Long {
        return 1L
    }

    companion object {
        @JvmField
        var instance: MultiHolder? = null

        @JvmStatic
        fun formatKey(key: String, namespace: String): String {
            return key + "|T|" + namespace + "|*"
        }
    }
}
