/*
 * View pager whose swiping can be disabled: while paging is off it ignores touches, both
 * intercepted and direct.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class TouchImageViewPager extends ViewPager {

  public boolean pagingEnabled = true;

  public TouchImageViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // When paging is off, the superclass is skipped, so the pager never starts a drag and children
    // keep their touches.
    if (pagingEnabled)
      return super.onInterceptTouchEvent(event);
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (pagingEnabled)
      return super.onTouchEvent(event);
    // An unhandled touch goes back to the parent.
    return false;
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }
}
