/*
 * Wires the thumbs up and thumbs down buttons of a feedback row to the adapter's dynamic actions
 * listener. Each tap passes the matching value from the holder's draravoFeedback together with the
 * row's adapter position, so the listener learns which choice was made on which row. The buttons
 * are checked to be ImageButtons but are not stored on the holder, which is why unbind only
 * detaches the two listeners.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DraravoAdapter$DraravoFeedbackHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoFeedbackHolder target;

  public View thumbsUpView;

  public View thumbsDownView;

  public DraravoAdapter$DraravoFeedbackHolder_ViewBinding(final DraravoAdapter.DraravoFeedbackHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibDraravoFeedbackThumbsUp, "field 'thumbsUp' and method 'onThumbsUpTapped'");
    Utils.castView(view, R.id.ibDraravoFeedbackThumbsUp, "field 'thumbsUp'", ImageButton.class);
    thumbsUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // draravoFeedback is read when the tap happens, so it reflects whatever the adapter last
        // assigned to the holder.
        target.adapter.dynamicActionsListener.onFeedbackItemSelected(target.draravoFeedback.getThumbsUp(), target.getAdapterPosition());
      }
    });
    view = Utils.findRequiredView(source, R.id.ibDraravoFeedbackThumbsDown, "field 'thumbsDown' and method 'onThumbsDownTapped'");
    Utils.castView(view, R.id.ibDraravoFeedbackThumbsDown, "field 'thumbsDown'", ImageButton.class);
    thumbsDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.adapter.dynamicActionsListener.onFeedbackItemSelected(target.draravoFeedback.getThumbsDown(), target.getAdapterPosition());
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener captures target, so detaching both is what releases the holder from the button
    // views.
    thumbsUpView.setOnClickListener(null);
    thumbsUpView = null;
    thumbsDownView.setOnClickListener(null);
    thumbsDownView = null;
  }
}
