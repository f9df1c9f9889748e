// Stand-in for the UI engine's editing state, which no registry serves: it holds the state and
// the watchers of one input field.
package io.flutter.plugin.editing

import android.view.View
import textinput.EditState

class e_2(@JvmField var state: EditState?, @JvmField val view: View) {
    @JvmField
    val watchers = ArrayList<Any>()

    fun a(watcher: Any) {
        watchers.add(watcher)
    }

    fun e(watcher: Any) {
        watchers.remove(watcher)
    }

    fun f(state: EditState) {
        this.state = state
    }
}
