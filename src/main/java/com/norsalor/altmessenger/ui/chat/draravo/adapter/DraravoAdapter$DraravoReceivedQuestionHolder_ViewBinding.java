/*
 * Binds a received question row: three text views, two answer options and a nested button list.
 * Each option gets its own debounced click listener. The listener forwards the tapped option's
 * view and the row's current adapter position to the adapter's listener, so the receiver tells the
 * options apart by which view arrives. unbind first nulls the six holder fields, then removes both
 * listeners.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds a DraravoReceivedQuestionHolder that has two clickable options. Each option view is kept in
 * its own field so unbind can remove both listeners.
 */
public class DraravoAdapter$DraravoReceivedQuestionHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoReceivedQuestionHolder target;

  /**
   * Kept so unbind can remove this listener. The holder field for the same view is nulled before
   * that happens.
   */
  public View yesOptionView;

  public View noOptionView;

  public DraravoAdapter$DraravoReceivedQuestionHolder_ViewBinding(
      DraravoAdapter.DraravoReceivedQuestionHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    // The local variable view is reused for the second option below, so this first view is stored
    // in yesOptionView before it is overwritten.
    View view = Utils.findRequiredView(source, R.id.tvDraravoReceivedOptionYes, "field 'tvDraravoReceivedOptionYes' and method 'onOption_YesSelected'");
    target.tvDraravoReceivedOptionYes = Utils.castView(
        view, R.id.tvDraravoReceivedOptionYes, "field 'tvDraravoReceivedOptionYes'", TextView.class);
    yesOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the constructor parameter captured by the listener, not this.target. The
        // holder therefore stays reachable from the listener until unbind removes it.
        target.adapter.listener.onTagSpanLongPressed(target.tvDraravoReceivedOptionYes, target.getAdapterPosition(), "");
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDraravoReceivedOptionNo, "field 'tvDraravoReceivedOptionNo' and method 'onOption_NoSelected'");
    target.tvDraravoReceivedOptionNo = Utils.castView(
        view, R.id.tvDraravoReceivedOptionNo, "field 'tvDraravoReceivedOptionNo'", TextView.class);
    noOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Differs from the first option's callback only in the view passed, so that argument is
        // what identifies the choice.
        target.adapter.listener.onTagSpanLongPressed(target.tvDraravoReceivedOptionNo, target.getAdapterPosition(), "");
      }
    });
    target.rvButtonsDraravoReceivedQuestion = Utils.castView(
        Utils.findRequiredView(source, R.id.rvButtonsDraravoReceivedQuestion, "field 'rvButtonsDraravoReceivedQuestion'"), R.id.rvButtonsDraravoReceivedQuestion, "field 'rvButtonsDraravoReceivedQuestion'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoReceivedQuestionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    target.tvDraravoReceivedOptionYes = null;
    target.tvDraravoReceivedOptionNo = null;
    target.rvButtonsDraravoReceivedQuestion = null;

    // The two listeners are detached after the fields are nulled. This order works because the
    // option views are still held in these two binding fields.
    yesOptionView.setOnClickListener(null);
    yesOptionView = null;
    noOptionView.setOnClickListener(null);
    noOptionView = null;
  }
}
