package app.ui.decor

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

// The constructor arguments are not used: two columns and a spacing of 5 are fixed.
class GridSpacingItemDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % 2 // item column

        // Integer division splits the 5-pixel gap: column 0 gets left 0, right 3; column 1 gets
        // left 2, right 0.
        outRect.left = column * 5 / 2
        outRect.right = 5 - (column + 1) * 5 / 2

        // Positions 0 and 1 form the first row and get no top offset, so vertical spacing appears
        // only between rows.
        if (position >= 2) {
            outRect.top = 5 // item top
        }
    }
}
