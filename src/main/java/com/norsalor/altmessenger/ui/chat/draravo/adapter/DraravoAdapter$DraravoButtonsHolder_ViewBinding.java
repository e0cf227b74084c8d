/*
 * Binds the single button of a chat buttons row and forwards each debounced click to the adapter's
 * listener with the button view and the holder's position; unbind clears the holder field and may
 * run only once.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DraravoAdapter$DraravoButtonsHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoButtonsHolder target;

  public View viewDraravoButton;

  public DraravoAdapter$DraravoButtonsHolder_ViewBinding(final DraravoAdapter.DraravoButtonsHolder target,
      View source) {
    this.target = target;

    View view;
    // The click reads target.draravoButton when it fires and always passes an empty string as the
    // last argument. unbind removes this listener before dropping the view.
    view = Utils.findRequiredView(source, R.id.draravoButton, "field 'draravoButton' and method 'sendResponse'");
    target.draravoButton = Utils.castView(view, R.id.draravoButton, "field 'draravoButton'", TextView.class);
    viewDraravoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // getAdapterPosition is read at click time, so it gives the holder's current place in the
        // RecyclerView, or NO_POSITION while the item is being removed.
        target.adapter.listener.onTagSpanLongPressed(target.draravoButton, target.getAdapterPosition(), "");
      }
    });
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoButtonsHolder target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.draravoButton = null;

    viewDraravoButton.setOnClickListener(null);
    viewDraravoButton = null;
  }
}
