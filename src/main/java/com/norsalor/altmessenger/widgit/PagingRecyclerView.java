/*
 * Recycler view with two scroll callbacks: a one-shot "load more" fired near the bottom, and a
 * report of scroll direction changes based on the first visible item. Both need a
 * LinearLayoutManager.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagingRecyclerView extends RecyclerView {

  public interface OnLoadMoreItemsListener {
    void onLoadMore();
  }

  public interface OnScrollStateListener {
    void onScrollStateChanged(ScrollState newState);
  }

  public enum ScrollState {UP, DOWN}

  public OnLoadMoreItemsListener loadMoreListener;
  public OnScrollStateListener scrollStateListener;
  /**
   * Arms loading: it must be set to true from outside, and it is cleared before each load-more
   * call, so the listener fires once per arming.
   */
  public boolean loadingMore;
  public int lastFirstVisible;
  public ScrollState scrollState;

  public PagingRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onScrolled(int dx, int dy) {
    if (loadingMore && loadMoreListener != null) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
      int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
      int visibleItemCount = layoutManager.getChildCount();
      int totalItemCount   = layoutManager.getItemCount();

      // Fires on downward scroll once the visible window reaches the end. Example: first 40 plus
      // 10 visible is at least 50 total, so it fires.
      if (dy > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
        loadingMore = false;
        loadMoreListener.onLoadMore();
      }
    }

    if (scrollStateListener != null) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
      int                 firstVisible  = layoutManager.findFirstVisibleItemPosition();
      ScrollState         state         = null;

      // Direction is judged from movement of the first visible position; scrolls that don't change
      // it yield no state.
      if (firstVisible > lastFirstVisible) {
        state = ScrollState.DOWN;
      } else if (firstVisible < lastFirstVisible) {
        state = ScrollState.UP;
      }

      lastFirstVisible = firstVisible;

      // The listener hears only changes, so consecutive DOWN scrolls report once.
      if (state != null && scrollState != state) {
        scrollState = state;
        scrollStateListener.onScrollStateChanged(state);
      }
    }
  }

  public void setOnLoadMoreItemsListener(final OnLoadMoreItemsListener listener) {
    this.loadMoreListener = listener;
  }

  public void setOnScrollStateListener(OnScrollStateListener listener) {
    this.scrollStateListener = listener;
  }
}
