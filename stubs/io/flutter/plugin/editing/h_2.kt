// Stand-in for the UI engine's text input plugin, which no registry serves: the members that
// MultiHolder uses, under the engine's short names, in their plainest form.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import target.TargetRef
import textinput.EditState
import textinput.InputConfig

class h_2(view: View) {
    @JvmField
    val a: View = view

    @JvmField
    val b: InputMethodManager = view.context.getSystemService(InputMethodManager::class.java)!!

    // Type 1: no client yet.
    @JvmField
    var e = TargetRef(1, 0, 5)

    @JvmField
    var f: InputConfig? = null

    @JvmField
    var h = e_2(null, view)

    // A restart of input is pending.
    @JvmField
    var i = false

    @JvmField
    var j: InputConnection? = null

    @JvmField
    var m: Rect? = null

    @JvmField
    var o: EditState? = null

    // The input connection is locked.
    @JvmField
    var p = false

    private var autofill: InputConfig.Autofill? = null

    /** Ends the old client's autofill. */
    fun d() {
        autofill = null
    }

    /** Takes the new client's autofill. */
    fun e(config: InputConfig) {
        autofill = config.autofill
    }
}
