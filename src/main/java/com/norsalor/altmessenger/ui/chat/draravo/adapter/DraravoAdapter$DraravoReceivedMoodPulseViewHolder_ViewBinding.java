/*
 * Stores four views of a received mood-pulse row in its holder and sets them back to null on
 * unbind. The nested RecyclerView is only handed to the holder here; this binding sets no adapter
 * or layout manager on it. The constructor needs the row's root view, and each id has to be
 * present there.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

/**
 * Binds a DraravoReceivedMoodPulseViewHolder, including the rvButtonsDraravoMoodPulse RecyclerView.
 * This binding attaches no click listeners itself.
 */
public class DraravoAdapter$DraravoReceivedMoodPulseViewHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoReceivedMoodPulseViewHolder target;

  public DraravoAdapter$DraravoReceivedMoodPulseViewHolder_ViewBinding(
      DraravoAdapter.DraravoReceivedMoodPulseViewHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.tvDraravoMessageText = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'"), R.id.tvDraravoMessageText, "field 'tvDraravoMessageText'", TextView.class);
    // Throws IllegalStateException naming rvButtonsDraravoMoodPulse if the view is missing or is
    // not a RecyclerView.
    target.rvButtonsDraravoMoodPulse = Utils.castView(
        Utils.findRequiredView(source, R.id.rvButtonsDraravoMoodPulse, "field 'rvButtonsDraravoMoodPulse'"), R.id.rvButtonsDraravoMoodPulse, "field 'rvButtonsDraravoMoodPulse'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoReceivedMoodPulseViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already cleared this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.tvDraravoMessageText = null;
    // Only the holder's reference is dropped. The RecyclerView and anything attached to it stay as
    // they are.
    target.rvButtonsDraravoMoodPulse = null;
  }
}
