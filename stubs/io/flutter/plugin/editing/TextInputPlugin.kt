// Stand-in for the UI engine's text input plugin, which no registry serves: the members that
// MultiHolder uses, in their plainest form.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import target.TargetRef
import textinput.EditState
import textinput.InputConfig

class TextInputPlugin(@JvmField val view: View) {
    @JvmField
    val imm: InputMethodManager = view.context.getSystemService(InputMethodManager::class.java)!!

    // Type 1: no client yet.
    @JvmField
    var inputTarget = TargetRef(1, 0, 5)

    @JvmField
    var configuration: InputConfig? = null

    @JvmField
    var editable = ListenableEditingState(null, view)

    @JvmField
    var restartInputPending = false

    @JvmField
    var lastInputConnection: InputConnection? = null

    @JvmField
    var lastClientRect: Rect? = null

    @JvmField
    var lastKnownEditingState: EditState? = null

    @JvmField
    var inputConnectionLocked = false

    private var autofill: InputConfig.Autofill? = null

    /** Ends the old client's autofill. */
    fun notifyViewExited() {
        autofill = null
    }

    /** Takes the new client's autofill. */
    fun updateAutofillConfiguration(config: InputConfig) {
        autofill = config.autofill
    }
}
