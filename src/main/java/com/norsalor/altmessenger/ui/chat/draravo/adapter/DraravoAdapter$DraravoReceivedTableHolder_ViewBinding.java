package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

/**
 * Binds a DraravoReceivedTableHolder: the table RecyclerView, its parent label, the date and the top
 * spacer. No listeners are attached.
 */
public class DraravoAdapter$DraravoReceivedTableHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoReceivedTableHolder target;

  public DraravoAdapter$DraravoReceivedTableHolder_ViewBinding(
      DraravoAdapter.DraravoReceivedTableHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.recyclerDraravoTable = Utils.castView(
        Utils.findRequiredView(source, R.id.recyclerDraravoTable, "field 'recyclerDraravoTable'"), R.id.recyclerDraravoTable, "field 'recyclerDraravoTable'", RecyclerView.class);
    // Looked up only to require the view in the layout; the result is not kept.
    Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvDraravoTableParent = Utils.castView(
        Utils.findRequiredView(source, R.id.tvDraravoTableParent, "field 'tvDraravoTableParent'"), R.id.tvDraravoTableParent, "field 'tvDraravoTableParent'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoReceivedTableHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // tvDraravoTimeStamp is not cleared here because the constructor never assigns it to the holder.
    target.tvDraravoMessageDate = null;
    target.recyclerDraravoTable = null;
    target.viewTopSpace = null;
    target.tvDraravoTableParent = null;
  }
}
