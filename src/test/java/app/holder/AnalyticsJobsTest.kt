/*
 * Checks, under Robolectric, a holder's analytics roles: the consent status string, clearing
 * restored preferences once, log stream choice, argument joining and upload retry tracking.
 */
package app.holder

import analytics.AnalyticsComponent
import analytics.AnalyticsService
import analytics.ConsentCategory
import analytics.ConsentSource
import analytics.UploadHandler
import android.content.Context
import android.util.Log
import java.io.File
import java.util.EnumMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {
    @Test
    fun consentStatusPrintsOneCodeACategory() {
        val holder = MultiHolder(18)
        // The string is a leading 1, then one source code per category in enum order.
        assertEquals("1--", holder.toString())
        // Per the asserts: -30 gives TCF's 4, -20 and 0 give API's 2, and 7 resets a category to
        // unset.
        holder.setConsent(ConsentCategory.AD_STORAGE, -30)
        assertEquals("14-", holder.toString())
        holder.setConsent(ConsentCategory.ANALYTICS_STORAGE, -20)
        assertEquals("142", holder.toString())
        holder.setConsent(ConsentCategory.AD_STORAGE, 0)
        holder.setConsent(ConsentCategory.ANALYTICS_STORAGE, 7)
        assertEquals("12-", holder.toString())

        val map = EnumMap<ConsentCategory, ConsentSource>(ConsentCategory::class.java)
        map[ConsentCategory.AD_STORAGE] = ConsentSource.MANIFEST
        // The holder keeps its own copy, so setting TCF afterwards still prints MANIFEST's 1.
        val copy = MultiHolder(map)
        map[ConsentCategory.AD_STORAGE] = ConsentSource.TCF
        assertEquals("11-", copy.toString())
    }

    @Test
    fun restoredPreferencesAreClearedOnce() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        prefs.edit().putString("token", "old").commit()
        // The first holder clears the value and leaves a no-backup marker file; with the marker
        // there, the next holder keeps new values.
        MultiHolder(context)
        assertFalse(prefs.contains("token"))
        assertTrue(File(context.noBackupFilesDir, "com.google.android.gms.appid-no-backup").exists())
        prefs.edit().putString("token", "new").commit()
        MultiHolder(context)
        assertEquals("new", prefs.getString("token", null))
    }

    @Test
    fun logPicksTheLevelByChannelType() {
        val holder = MultiHolder(AnalyticsComponent(AnalyticsService()), 0)
        // Types 1 to 6 map to debug, error, info, verbose, warn and info.
        for (channelType in 1..6) holder.log(channelType, "c$channelType", listOf(), false, true)
        assertEquals(
            listOf(Log.DEBUG, Log.ERROR, Log.INFO, Log.VERBOSE, Log.WARN, Log.INFO),
            ShadowLog.getLogsForTag("Analytics").map { it.type },
        )
    }

    @Test
    fun flagsChoosePlainMarkedOrUnmarkedStreams() {
        val service = AnalyticsService()
        val holder = MultiHolder(AnalyticsComponent(service), 0)
        // Type 2 is error and 5 is warn. A true first flag picks the upload-only marked stream,
        // and a false second flag picks the log-only unmarked stream.
        holder.log(2, "plain", listOf(), false, true)
        holder.log(2, "marked", listOf(), true, true)
        holder.log(5, "unmarked", listOf(), false, false)
        assertEquals(listOf("plain", "unmarked"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
        assertEquals(listOf("plain", "marked"), service.logger.uploadLines)
    }

    @Test
    fun argsAreLoggedWithTheMessage() {
        val holder = MultiHolder(AnalyticsComponent(AnalyticsService()), 0)
        holder.log(1, "one", listOf("a"), false, true)
        holder.log(1, "three", listOf("a", "b", null), false, true)
        // Up to three arguments follow the message, with null printed; with four, the message is
        // logged alone.
        holder.log(1, "four", listOf("a", "b", "c", "d"), false, true)
        assertEquals(listOf("one: a", "three: a, b, null", "four"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }

    @Test
    fun failedUploadAwaitsARetryUntilOneSucceeds() {
        val handler = UploadHandler()
        val holder = MultiHolder(handler, 0)
        // A 500 marks the id for retry, and a later 2xx with no error clears it.
        holder.onResponse("app", 500, null, null, null)
        assertEquals(setOf("app"), handler.awaitingRetry)
        holder.onResponse("app", 200, null, ByteArray(0), mapOf())
        assertTrue(handler.awaitingRetry.isEmpty())
    }
}
