// Stand-in for the UI engine's editing state, which no registry serves: it holds the state and
// the listeners of one input field.
package io.flutter.plugin.editing

import android.view.View
import textinput.EditState

class ListenableEditingState(@JvmField var state: EditState?, @JvmField val view: View) {
    @JvmField
    val listeners = ArrayList<Any>()

    fun addEditingStateListener(listener: Any) {
        listeners.add(listener)
    }

    fun removeEditingStateListener(listener: Any) {
        listeners.remove(listener)
    }

    fun setEditingState(state: EditState) {
        this.state = state
    }
}
