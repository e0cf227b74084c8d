/*
 * Recycler view with two one-shot "load more" triggers that share one loading flag: scrolling up
 * to the first item, and, when bottomEndlessScrolling is on, scrolling down to within
 * visibleThreshold items of the end. Needs a LinearLayoutManager.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothRecyclerView extends RecyclerView {

  public interface OnLoadMoreItemsListener {
    void onLoadMore();
  }

  public OnLoadMoreItemsListener loadMoreListener;
  /**
   * Set to true from outside to arm loading; each trigger clears it before calling the listener,
   * so only one load runs per arming.
   */
  public boolean loading;
  public boolean bottomEndlessScrolling = false;
  public int visibleThreshold = 5;

  public SmoothRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean fling(int velocityX, int velocityY) {
    // Plain delegation; fling behaves as in RecyclerView.
    return super.fling(velocityX, velocityY);
  }

  @Override
  public void onScrolled(final int dx, final int dy) {
    // Upward scroll (dy < 0) fires only once the first item is visible.
    if (loading && loadMoreListener != null && dy < 0) {
      LinearLayoutManager layoutManager   = (LinearLayoutManager)getLayoutManager();
      int                 firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

      if (firstVisibleItem == 0) {
        loading = false;
        loadMoreListener.onLoadMore();
      }
    }

    if (loading && loadMoreListener != null && dy > 0) {
      LinearLayoutManager layoutManager     = (LinearLayoutManager)getLayoutManager();

      // Example: with 50 items, last visible index 45 and threshold 5, 50 <= 50, so it fires.
      if (bottomEndlessScrolling && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + visibleThreshold) {
        loading = false;
        loadMoreListener.onLoadMore();
      }
    }
  }

  public void setBottomEndlessScrolling(boolean bottomEndlessScrolling) {
    this.bottomEndlessScrolling = bottomEndlessScrolling;
  }

  public void setVisibleThreshold(int visibleThreshold) {
    this.visibleThreshold = visibleThreshold;
  }

  public void setOnLoadMoreItemsListener(final OnLoadMoreItemsListener listener) {
    this.loadMoreListener = listener;
  }
}
