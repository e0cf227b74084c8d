/*
 * View pager whose swiping can be switched off: when paging is disabled it neither intercepts nor
 * handles touches.
 */
package com.norsalor.altmessenger.widgit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

  public boolean pagingEnabled = true;

  public CustomViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Short-circuit: when paging is off, the superclass never sees the event, so no swipe can
    // begin.
    return pagingEnabled && super.onInterceptTouchEvent(event);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves the touch unhandled, so it goes back to the parent.
    return pagingEnabled && super.onTouchEvent(event);
  }

  public void setPagingEnabled(boolean pagingEnabled) {
    this.pagingEnabled = pagingEnabled;
  }
}
