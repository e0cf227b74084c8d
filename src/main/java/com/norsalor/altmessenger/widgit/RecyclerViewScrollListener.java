/*
 * Tracks which end of a vertical list the user is at. Settled (idle) scroll states and in-flight
 * scrolls are turned into callbacks for reaching or leaving the first and last items. itemVisible
 * records the end last seen at rest. topTriggered and bottomTriggered stop each leave callback
 * from repeating while scrolling.
 */
package com.norsalor.altmessenger.widgit;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;

public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {
  public enum ItemVisible {
    other,
    first,
    last,
    none
  }

  public ItemVisible itemVisible   = ItemVisible.none;
  public boolean     topTriggered    = false;
  public boolean     bottomTriggered = false;

  @Override
  public void onScrollStateChanged(RecyclerView view, int newState) {
    // Ends are evaluated only when scrolling stops, using canScrollVertically on each side.
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // Resting in the middle: a leave callback fires for the end the list was last at, or for
      // both when there is no earlier state.
      if (view.canScrollVertically(-1) && view
          .canScrollVertically(1)) {
        if (itemVisible == ItemVisible.none || itemVisible == ItemVisible.first) {
          onLeaveFirst();
          topTriggered    = true;
        }

        if (itemVisible == ItemVisible.none || itemVisible == ItemVisible.last) {
          onLeaveLast();
          bottomTriggered = true;
        }
        itemVisible = ItemVisible.other;
      } else if (!view.canScrollVertically(-1)) {
        if (itemVisible == ItemVisible.none || itemVisible == ItemVisible.last) {
          onLeaveLast();
        }

        itemVisible  = ItemVisible.first;
        topTriggered = false;
        onFirstItemVisible();
      } else if (!view.canScrollVertically(1)) {
        if (itemVisible == ItemVisible.none || itemVisible == ItemVisible.first) {
          onLeaveFirst();
        }

        itemVisible     = ItemVisible.last;
        bottomTriggered = false;
        // Resting at the bottom clears bottomTriggered so that leaving the bottom is reported
        // again.
        onLastItemVisible();
      }

    }
  }


  @Override
  public void onScrolled(RecyclerView view, int dx, int dy) {
    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
    // Other layout managers are ignored.
    if ((layoutManager instanceof LinearLayoutManager)) {
      LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
      // dy > 0 (content moving up) can only leave the top. Everything else, including dy == 0,
      // checks the bottom.
      if ((dy > 0)) {
        // The top is left once the first visible position is above 0, reported once until
        // topTriggered is cleared.
        if (!topTriggered && manager.findFirstVisibleItemPosition() > 0) {
          topTriggered = true;
          onLeaveFirst();
        }
      } else {
        int itemCount        = manager.getItemCount();
        int lastVisibleIndex = manager.findLastVisibleItemPosition();
        if (bottomTriggered && !view.canScrollVertically(1)) {
          Logger.debug("ScrollListener", "lastItemHidden and cannot scroll vertically down");
          bottomTriggered = false;
          onLastItemVisible();
        } else if (!bottomTriggered && lastVisibleIndex < itemCount - 1) {
          bottomTriggered = true;
          Logger.debug("ScrollListener",
                   "lastVisibleItemPosition - " + lastVisibleIndex + "\t" + "totalItemCount - " + (
                       itemCount - 1));
          onLeaveLast();
        }
      }
    }
  }

  public abstract void onFirstItemVisible();

  public abstract void onLastItemVisible();

  public abstract void onLeaveLast();

  public abstract void onLeaveFirst();
}
