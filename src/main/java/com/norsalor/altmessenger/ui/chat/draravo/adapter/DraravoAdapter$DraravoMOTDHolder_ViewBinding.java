/*
 * Binds a message-of-the-day row. The date and timestamp texts, a label, a footer text and two
 * nested RecyclerViews, one for meetings and one for the first footer, are found by id, cast and
 * stored on the holder. unbind clears target first, then nulls all six holder fields, and it
 * throws if it is called again.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoMOTDHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoMOTDHolder target;

  public DraravoAdapter$DraravoMOTDHolder_ViewBinding(DraravoAdapter.DraravoMOTDHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoMOTDLabel = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDLabel, "field 'tvDraravoMOTDLabel'"), R.id.tvDraravoMOTDLabel, "field 'tvDraravoMOTDLabel'", TextView.class);
    // Both lists are only looked up here; this binding sets neither their adapters nor their
    // layout managers.
    target.rvDraravoMOTDMeetings = Utils.castView(Utils.findRequiredView(source, R.id.rvDraravoMOTDMeetings, "field 'rvDraravoMOTDMeetings'"), R.id.rvDraravoMOTDMeetings, "field 'rvDraravoMOTDMeetings'", RecyclerView.class);
    target.rvDraravoMOTDFooter1 = Utils.castView(Utils.findRequiredView(source, R.id.rvDraravoMOTDFooter1, "field 'rvDraravoMOTDFooter1'"), R.id.rvDraravoMOTDFooter1, "field 'rvDraravoMOTDFooter1'", RecyclerView.class);
    target.tvDraravoMOTDFooter2Text = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMOTDFooter2Text, "field 'tvDraravoMOTDFooter2Text'"), R.id.tvDraravoMOTDFooter2Text, "field 'tvDraravoMOTDFooter2Text'", TextView.class);
    // The fields are assigned in this order, and the first missing id stops the constructor, so
    // the fields after it stay unassigned on the holder.
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoMOTDHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoMOTDLabel = null;
    target.rvDraravoMOTDMeetings = null;
    target.rvDraravoMOTDFooter1 = null;
    target.tvDraravoMOTDFooter2Text = null;
    target.tvDraravoTimeStamp = null;
  }
}
