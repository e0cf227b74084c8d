/*
 * Fills five view fields of a pending-task row and sends taps on its view-more text to the
 * adapter's listener. The constructor looks up each view and registers one debounced click
 * listener. unbind clears the fields and then removes that listener, so it has to follow a
 * completed constructor and may run only once.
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
 * Binds a DraravoPendingTaskHolder and wires the view-more click. The clicked view is kept in
 * viewMoreView so unbind can detach its listener.
 */
public class DraravoAdapter$DraravoPendingTaskHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoPendingTaskHolder target;

  /**
   * Kept apart from the holder field, because unbind nulls that field before it removes the
   * listener.
   */
  public View viewMoreView;

  public DraravoAdapter$DraravoPendingTaskHolder_ViewBinding(DraravoAdapter.DraravoPendingTaskHolder target,
      View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoPendingTaskLabel = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoPendingTaskLabel, "field 'tvDraravoPendingTaskLabel'"), R.id.tvDraravoPendingTaskLabel, "field 'tvDraravoPendingTaskLabel'", TextView.class);
    target.rvDraravoPendingTask = Utils.castView(
        Utils.findRequiredView(source, R.id.rvDraravoPendingTask, "field 'rvDraravoPendingTask'"), R.id.rvDraravoPendingTask, "field 'rvDraravoPendingTask'", RecyclerView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    // The field is named tvDraravoTaskNotifViewMore, but the layout id is
    // tvDraravoPendingTaskViewMore. Renaming either one means updating this block.
    View view = Utils.findRequiredView(source, R.id.tvDraravoPendingTaskViewMore, "field 'tvDraravoTaskNotifViewMore' and method 'onViewMoreClicked'");
    target.tvDraravoTaskNotifViewMore = Utils.castView(
        view, R.id.tvDraravoPendingTaskViewMore, "field 'tvDraravoTaskNotifViewMore'", TextView.class);
    viewMoreView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // runs, so a fast double tap gives one callback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // adapter, listener and the view field are read when the tap happens, not at bind time.
        // getAdapterPosition can return RecyclerView.NO_POSITION (-1), for instance while the row
        // is being removed, and the listener receives that value as is.
        target.adapter.listener.onTagSpanLongPressed(target.tvDraravoTaskNotifViewMore, target.getAdapterPosition(), "");
      }
    });
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoPendingTaskHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoPendingTaskLabel = null;
    target.rvDraravoPendingTask = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoTaskNotifViewMore = null;

    // Runs after the fields are cleared. At this point viewMoreView is the only reference left to
    // the clicked view.
    viewMoreView.setOnClickListener(null);
    viewMoreView = null;
  }
}
