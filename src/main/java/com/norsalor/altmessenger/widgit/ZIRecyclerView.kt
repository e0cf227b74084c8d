/*
 * A RecyclerView whose height is capped: onMeasure discards the incoming height spec and measures
 * with AT_MOST the _250sdp dimension, so the list grows with its content up to that height.
 */
package com.norsalor.altmessenger.widgit

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norsalor.altmessenger.R

class ZIRecyclerView(context: Context, attrs: AttributeSet?): RecyclerView(context, attrs) {
        public override fun onMeasure(widthSpec: Int, heightSpec: Int) {
            var heightSpec = heightSpec
            heightSpec = View.MeasureSpec.makeMeasureSpec(resources.getDimensionPixelSize(R.dimen._250sdp), View.MeasureSpec.AT_MOST)
            super.onMeasure(widthSpec, heightSpec)
        }
}
