/*
 * Checks that a holder around ProfileInstallReceiver logs each result code by name under the
 * ProfileInstaller tag: failures at error with their cause, success at debug. It also sets the
 * code as the receiver's result, and formatKey joins its parts.
 */
package app.holder

import android.content.BroadcastReceiver
import android.util.Log
import androidx.profileinstaller.ProfileInstallReceiver
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ProfileResultTest {
    @Test
    fun setResultLogsFailuresAtErrorAndHandsTheCodeToTheReceiver() {
        val receiver = ProfileInstallReceiver()
        // As while the receiver handles an ordered broadcast.
        receiver.setPendingResult(BroadcastReceiver.PendingResult(0, null, null, 0, true, false, null, 0, 0))
        val holder = MultiHolder(receiver, 0)
        val cause = IOException("disk")
        // Code 7 is logged as a failure with the cause attached, and code 1 as success.
        holder.setResult(7, cause)
        assertEquals(7, receiver.resultCode)
        holder.setResult(1, null)
        assertEquals(1, receiver.resultCode)
        val logs = ShadowLog.getLogsForTag("ProfileInstaller")
        assertEquals(Log.ERROR, logs[0].type)
        assertEquals("RESULT_IO_EXCEPTION", logs[0].msg)
        assertSame(cause, logs[0].throwable)
        assertEquals(Log.DEBUG, logs[1].type)
        assertEquals("RESULT_INSTALL_SUCCESS", logs[1].msg)
    }

    @Test
    fun formatKeyJoinsKeyAndNamespace() {
        // Key and namespace are joined by bars, with fixed T and * parts.
        assertEquals("a|T|b|*", MultiHolder.formatKey("a", "b"))
    }
}
