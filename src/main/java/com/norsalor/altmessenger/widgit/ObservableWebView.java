/*
 * Web view that reports each scroll position change to one optional listener.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {
  public OnScrollChangeListener scrollListener;

  /**
   * This interface has the same simple name as View.OnScrollChangeListener but is separate, so the
   * setter below is an overload, not View's setter.
   */
  public interface OnScrollChangeListener {
    void onScrollChange(WebView webView, int x, int y, int oldX, int oldY);
  }

  public ObservableWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OnScrollChangeListener getOnScrollChangeListener() {
    return scrollListener;
  }

  @Override
  public void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The listener is called only after the superclass has applied the scroll.
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrollChange(this, l, t, oldl, oldt);
    }
  }

  public void setOnScrollChangeListener(OnScrollChangeListener listener) {
    this.scrollListener = listener;
  }
}
