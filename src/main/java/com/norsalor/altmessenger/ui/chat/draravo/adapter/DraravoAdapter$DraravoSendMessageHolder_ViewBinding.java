/*
 * Binds seven views of a sent-message row, including a retry image button whose taps go to the
 * adapter's listener. The constructor must receive the row's root view, and each required id
 * missing there throws. unbind clears every holder field and then detaches the retry listener.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds a DraravoSendMessageHolder. The retry button's view is kept in retryView so unbind can
 * detach its click listener.
 */
public class DraravoAdapter$DraravoSendMessageHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoSendMessageHolder target;

  /**
   * Holds the retry view only so unbind can detach its listener.
   */
  public View retryView;

  public DraravoAdapter$DraravoSendMessageHolder_ViewBinding(
      DraravoAdapter.DraravoSendMessageHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    target.ivDraravoMessageStatus = Utils.castView(
        Utils.findRequiredView(source, R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'"), R.id.ivDraravoMessageStatus, "field 'ivDraravoMessageStatus'", ImageView.class);
    // No cast is used, so the layout may hold any View type for viewTopSpace.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvRetryToSendDraravo = Utils.castView(
        Utils.findRequiredView(source, R.id.tvRetryToSendDraravo, "field 'tvRetryToSendDraravo'"), R.id.tvRetryToSendDraravo, "field 'tvRetryToSendDraravo'", TextView.class);
    // Looked up once and used twice: for the ivRetry field, which must be an ImageButton, and for
    // the click listener.
    View view = Utils.findRequiredView(source, R.id.ivRetry, "field 'ivRetry' and method 'retrySendingTheMessage'");
    target.ivRetry = Utils.castView(
        view, R.id.ivRetry, "field 'ivRetry'", ImageButton.class);
    this.retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The view passed to doClick is forwarded. It is the ivRetry button itself, because this
        // listener is set only on that view. The position is read when the tap is handled.
        target.adapter.listener.onTagSpanLongPressed(view, target.getAdapterPosition(), "");
      }
    });
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoSendMessageHolder target = this.target;
    // Calling unbind twice throws, because the first call cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    target.ivDraravoMessageStatus = null;
    target.viewTopSpace = null;
    target.tvRetryToSendDraravo = null;
    target.ivRetry = null;

    // Done after the fields are nulled. retryView still holds the button at this point.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
