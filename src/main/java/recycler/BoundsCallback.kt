package recycler

import android.view.View

/** The edges of a list's children and the room left in it. */
interface BoundsCallback {
    fun getTopInset(p0: View): Int

    fun getBottomInset(p0: View): Int

    fun getChildAt(index: Int): View?

    fun getChildCount(): Int

    fun getFreeSpace(): Int
}
