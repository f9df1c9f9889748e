package recycler

import android.view.View

/** The edges of a list's children and of the room that the list gives them. */
interface BoundsCallback {
    /**
     * Edges take in margins and decoration insets, so they can lie outside the view.
     */
    fun getChildStart(child: View): Int

    fun getChildEnd(child: View): Int

    fun getChildAt(index: Int): View?

    fun getParentStart(): Int

    fun getParentEnd(): Int
}
