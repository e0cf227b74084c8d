/*
 * Binds nine views of a sent-document row, among them a document icon, a CircularProgressBar and a
 * retry button, and routes retry taps to the adapter's listener. Lookups run in the listed order;
 * the first missing or mistyped id throws, and fields after it are not assigned. unbind nulls all
 * nine holder fields before it detaches the retry listener.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.CircularProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds a DraravoSentDocHolder. It has the same date, text, status and retry views as the
 * sent-message binding, plus ivDoc and a progress bar.
 */
public class DraravoAdapter$DraravoSentDocHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoSentDocHolder target;

  /**
   * Kept only so unbind can reach the retry button after the holder's ivRetry field is nulled.
   */
  public View retryView;

  public DraravoAdapter$DraravoSentDocHolder_ViewBinding(DraravoAdapter.DraravoSentDocHolder target,
      View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    target.ivDoc = Utils.castView(
        Utils.findRequiredView(source, R.id.ivDoc, "field 'ivDoc'"), R.id.ivDoc, "field 'ivDoc'", ImageView.class);
    // Any view at this id that is not a CircularProgressBar fails the cast with an
    // IllegalStateException.
    target.progressBar = Utils.castView(
        Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'"), R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
    target.ivDraravoMessageStatus = Utils.castView(
        Utils.findRequiredView(source, R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'"), R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'", ImageView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvRetryToSendDraravo = Utils.castView(
        Utils.findRequiredView(source, R.id.tvRetryToSendDraravo, "field 'tvRetryToSendDraravo'"), R.id.tvRetryToSendDraravo, "field 'tvRetryToSendDraravo'", TextView.class);
    // The same view feeds the ivRetry field, which must be an ImageButton, and the click listener
    // below.
    View view = Utils.findRequiredView(source, R.id.ivRetry, "field 'ivRetry' and method 'retrySendingTheMessage'");
    target.ivRetry = Utils.castView(
        view, R.id.ivRetry, "field 'ivRetry'", ImageButton.class);
    this.retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Forwards the tapped retry button and the row's adapter position at tap time. That
        // position can be RecyclerView.NO_POSITION (-1) while the row has none.
        target.adapter.listener.onTagSpanLongPressed(view, target.getAdapterPosition(), "");
      }
    });
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoSentDocHolder target = this.target;
    // Calling unbind twice throws, because the first call already set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    target.ivDoc = null;
    target.progressBar = null;
    target.ivDraravoMessageStatus = null;
    target.viewTopSpace = null;
    target.tvRetryToSendDraravo = null;
    target.ivRetry = null;

    // The listener is detached last, through the binding's own reference, since the holder field
    // was nulled above.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
