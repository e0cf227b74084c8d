/*
 * Binds the date, timestamp, top spacer, nested RecyclerView and view more or less toggle of an
 * expandable message row, and handles taps on the toggle. A tap flips the expanded flag on the
 * BotMessage at the row's position in the adapter's message list, then reports that position to
 * the adapter's table listener so the change can be shown. unbind clears the five views and
 * detaches the toggle's listener.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.data.entity.BotMessage;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DraravoAdapter$DraravoDynamParentHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoDynamParentHolder target;

  /**
   * Kept so unbind can detach the toggle listener after the holder's own field has been nulled.
   */
  public View viewMoreOrLessView;

  public DraravoAdapter$DraravoDynamParentHolder_ViewBinding(
      final DraravoAdapter.DraravoDynamParentHolder target, View source) {
    this.target = target;

    View view;
    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.rvDynamic = Utils.castView(Utils.findRequiredView(source, R.id.rvDynamic, "field 'rvDynamic'"), R.id.rvDynamic, "field 'rvDynamic'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvViewMoreOrLess, "field 'tvViewMoreOrLess' and method 'onViewMoreOrLessTapped'");
    target.tvViewMoreOrLess = Utils.castView(view, R.id.tvViewMoreOrLess, "field 'tvViewMoreOrLess'", TextView.class);
    viewMoreOrLessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Toggle the message between its expanded and collapsed state
        if (target.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        BotMessage message = target.adapter.messages.get(target.getAdapterPosition());
        // Example: a message with isExpanded false becomes expanded, and the next tap collapses it
        // again; only the model flag changes here, no view is touched.
        message.setExpanded(!message.isExpanded());
        // The listener is given only the position, so it has to read the new state from the
        // message itself.
        target.adapter.tableListener.onExpandChanged(target.getAdapterPosition());
      }
    });
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoDynamParentHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.viewTopSpace = null;
    target.rvDynamic = null;
    target.tvViewMoreOrLess = null;
    target.tvDraravoTimeStamp = null;

    // Unlike the view fields, this listener captures target, so it is removed before the reference
    // is dropped.
    viewMoreOrLessView.setOnClickListener(null);
    viewMoreOrLessView = null;
  }
}
