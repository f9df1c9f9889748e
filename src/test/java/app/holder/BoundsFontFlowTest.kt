/*
 * Checks, under Robolectric, a holder's content provider query, the child and parent edges it
 * reports for a list layout, and a flow sink that refuses values after collect returns.
 */
package app.holder

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import flow.FlowSink
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import recycler.ListLayout
import recycler.ListLayoutParams

@RunWith(RobolectricTestRunner::class)
class BoundsFontFlowTest {
    /**
     * Answers every query with one row and records the selection and arguments it was given.
     */
    class FontProvider : ContentProvider() {
        var asked: List<Any?> = listOf()

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            MatrixCursor(arrayOf("file")).apply { addRow(arrayOf("a.ttf")) }.also { asked = listOf(selection, args?.toList()) }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun queryAsksTheProviderWithTheGivenArguments() {
        // Registers the provider under authority fonts.test, so the holder's URI reaches it.
        val provider = Robolectric.setupContentProvider(FontProvider::class.java, "fonts.test")
        val context = RuntimeEnvironment.getApplication()
        val uri = Uri.parse("content://fonts.test/file")
        val holder = MultiHolder(context, uri)
        val cursor = holder.query(uri, null, arrayOf("app.one"))!!
        assertEquals(1, cursor.count)
        // The holder supplies the selection itself and passes the caller's arguments unchanged.
        assertEquals(listOf("query = ?", listOf("app.one")), provider.asked)
        holder.close()

        // No provider holds this authority, so the query gives null rather than throwing.
        val none = MultiHolder(context, Uri.parse("content://absent.test/file"))
        assertNull(none.query(uri, null, arrayOf("app.one")))
        none.close()
    }

    @Test
    fun childEdgesTakeInMarginsAndDecorInsets() {
        val layout = ListLayout(RuntimeEnvironment.getApplication())
        layout.setPadding(0, 5, 0, 7)
        val child = View(layout.context)
        val params = ListLayoutParams(10, 30)
        params.setMargins(0, 3, 0, 4)
        params.decorInsets.set(0, 2, 0, 1)
        layout.addView(child, params)
        layout.layout(0, 0, 100, 200)
        child.layout(0, 20, 10, 50)
        val holder = MultiHolder(layout, 0)
        // Start is top 20 less margin 3 and inset 2, which gives 15. End is bottom 50 plus margin
        // 4 and inset 1, which gives 55.
        assertEquals(15, holder.getChildStart(child))
        assertEquals(55, holder.getChildEnd(child))
        assertSame(child, holder.getChildAt(0))
        // Parent edges follow the padding: top 5, and height 200 less bottom 7 gives 193.
        assertEquals(5, holder.getParentStart())
        assertEquals(193, holder.getParentEnd())
    }

    @Test
    fun collectPassesValuesOnUntilItReturns() {
        // Keeps the sink the emitter was handed, to emit through it after collect returns.
        var leaked: FlowSink? = null
        val emitter: suspend FlowSink.() -> Unit = {
            leaked = this
            emit(1)
            emit(2)
        }
        val values = ArrayList<Any?>()
        runSuspending { MultiHolder(emitter, 0).collect { values.add(it) } }
        assertEquals(listOf<Any?>(1, 2), values)
        // The late emit throws IllegalStateException, and the collector gets nothing more.
        assertTrue(runSuspending { leaked!!.emit(3) }.exceptionOrNull() is IllegalStateException)
        assertEquals(listOf<Any?>(1, 2), values)
    }

    /**
     * These blocks never suspend, so result is set when startCoroutine returns and the !! holds.
     */
    private fun runSuspending(block: suspend () -> Unit): Result<Unit> {
        var result: Result<Unit>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
        return result!!
    }
}
