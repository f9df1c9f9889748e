package recycler

import android.content.Context
import android.graphics.Rect
import android.view.ViewGroup

/** A list's view group; the layout manager that owns it places the children, so onLayout does not. */
class ListLayout(context: Context) : ViewGroup(context) {
    /**
     * Children keep the bounds that the layout manager gives them.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

    fun childAt(index: Int) = getChildAt(index)

    /**
     * Parent edges are measured inside this padding.
     */
    fun topPadding() = paddingTop

    fun bottomPadding() = paddingBottom
}

/** Margins plus the insets that item decorations add around a child. */
class ListLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    /**
     * Filled by item decorations; counted with the margins in a child's edges.
     */
    @JvmField
    val decorInsets = Rect()
}
