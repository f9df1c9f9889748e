/*
 * Checks, under Robolectric, that MultiHolder passes text input, messaging and activity calls on
 * to the object it wraps. Each test builds a fresh holder around a plugin, a dispatcher or an
 * activity binding, then asserts on that object's fields. Input restarts show up only through the
 * shadow input method manager, which bumps the shared restarts counter. Tests that count restarts
 * therefore set it to zero first.
 */
package app.holder

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import binding.ActivityBinding
import dispatch.MessageDispatcher
import io.flutter.plugin.editing.TextInputPlugin
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import messaging.MessageHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import textinput.EditState
import textinput.InputConfig

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TextInputMessagingTest.CountingInputMethodManager::class])
class TextInputMessagingTest {
    /** Robolectric's input method manager ignores restarts; this one counts them. */
    @Implements(InputMethodManager::class)
    class CountingInputMethodManager : ShadowInputMethodManager() {
        @Implementation
        override fun restartInput(view: View) {
            restarts++
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with its own plugin on a real
     * view of the Robolectric application.
     */
    private val plugin = TextInputPlugin(View(RuntimeEnvironment.getApplication()))

    @Test
    fun startInputTakesTheClientAndItsSavedState() {
        val saved = EditState("hi", 0, 2)
        // Kept so the test can check that the plugin stops listening to the state it replaces.
        val oldState = plugin.editable
        // Set to a non-null value first, so the null check below shows that startInput cleared it.
        plugin.lastClientRect = Rect()
        MultiHolder(plugin, 0).startInput(7, InputConfig(InputConfig.Autofill(saved)))
        assertEquals(listOf(2, 7), listOf(plugin.inputTarget.type, plugin.inputTarget.id))
        assertSame(saved, plugin.editable.state)
        assertEquals(listOf<Any>(plugin), plugin.editable.listeners)
        assertTrue(oldState.listeners.isEmpty())
        assertNull(plugin.lastClientRect)
        assertTrue(plugin.restartInputPending)
    }

    @Test
    fun editingStateRestartsInputOnlyWhenTheComposingTextChanged() {
        val holder = MultiHolder(plugin, 0)
        // Range 0..2 of "abc" is "ab".
        plugin.lastKnownEditingState = EditState("abc", 0, 2)
        restarts = 0
        // Range 1..3 of "xab" is also "ab", so no restart is expected. Range 0..2 of "xy" is "xy",
        // which differs, so one restart follows.
        holder.setEditingState(EditState("xab", 1, 3))
        assertEquals(0, restarts)
        holder.setEditingState(EditState("xy", 0, 2))
        assertEquals(1, restarts)
        assertEquals("xy", plugin.editable.state!!.text)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun cursorRectIsInPixels() {
        val holder = MultiHolder(plugin, 0)
        // Scale 2 and translate (10, 20), column-major.
        val affine = doubleArrayOf(2.0, 0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 10.0, 20.0, 0.0, 1.0)
        // Corners (0,0) and (30,40) map to (10,20) and (70,100). The xhdpi density of 2 doubles
        // them to 20,40 and 140,200.
        holder.updateCursorRect(30.0, 40.0, affine)
        assertEquals(Rect(20, 40, 140, 200), plugin.lastClientRect)
        // w grows by 0.01 a unit of x, so the far corners are pulled in.
        val projective = doubleArrayOf(1.0, 0.0, 0.0, 0.01, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0)
        // At x=100, w is 2, so (100,0) maps to (50,0) and (100,50.3) to (50,25.15). The bounds
        // 0..50 and 0..50.3 double to 0..100 and 0..100.6, and 100.6 becomes 101.
        holder.updateCursorRect(100.0, 50.3, projective)
        assertEquals(Rect(0, 0, 100, 101), plugin.lastClientRect)
    }

    @Test
    fun focusSetsTheTarget() {
        val holder = MultiHolder(plugin, 0)
        // The counter is shared by all tests, so only restarts from this test are counted.
        restarts = 0
        holder.setFocus(4, true)
        assertEquals(listOf(3, 4), listOf(plugin.inputTarget.type, plugin.inputTarget.id))
        assertEquals(1, restarts)
        holder.setFocus(4, false)
        assertEquals(4, plugin.inputTarget.type)
        assertNull(plugin.lastInputConnection)
    }

    @Test
    fun messagesReachTheChannelHandler() {
        val holder = MultiHolder(MessageDispatcher(), 0)
        holder.setMessageHandler("echo") { message, reply -> reply.reply(message) }
        val message = ByteBuffer.wrap(byteArrayOf(1))
        val replies = ArrayList<ByteBuffer?>()
        holder.writeWithCallback("echo", message) { replies.add(it) }
        // No handler is set for "none", so the callback receives null.
        holder.writeWithCallback("none", message) { replies.add(it) }
        assertEquals(listOf(message, null), replies)

        val ran = CountDownLatch(1)
        var thread: Thread? = null
        // The handler records its thread and opens the latch, so the test can wait for it.
        holder.setMessageHandler("queued", MessageHandler { _, _ -> thread = Thread.currentThread(); ran.countDown() }, holder.makeBackgroundTaskQueue())
        holder.write("queued", message)
        // The five second bound makes a handler that never runs fail the test instead of hanging
        // it.
        assertTrue(ran.await(5, TimeUnit.SECONDS))
        assertNotEquals(Thread.currentThread(), thread)
    }

    @Test
    fun activityResultsReachTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val binding = ActivityBinding(activity)
        val holder = MultiHolder(binding, 0)
        assertSame(activity, holder.getActivity())
        val results = ArrayList<Int>()
        holder.setListener { requestCode, _, _ -> results.add(requestCode) }
        // The binding reports the result as handled, and the listener sees request code 9.
        assertTrue(binding.onActivityResult(9, Activity.RESULT_OK, null))
        assertEquals(listOf(9), results)
    }

    companion object {
        /**
         * Kept static so the nested shadow class, which has no reference to the test instance, can
         * increment it.
         */
        @JvmStatic
        var restarts = 0
    }
}
