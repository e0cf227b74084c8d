/*
 * Recycler view, with the paging callbacks inherited, that grows with its content up to a fixed
 * height and scrolls beyond it.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MaxHeightRecyclerView extends PagingRecyclerView {
  public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthSpec, int heightSpec) {
    // The parent's height spec is replaced by AT_MOST the dimension resource, capping the height.
    super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(com.norsalor.altmessenger.R.dimen._115sdp), View.MeasureSpec.AT_MOST));
  }
}
