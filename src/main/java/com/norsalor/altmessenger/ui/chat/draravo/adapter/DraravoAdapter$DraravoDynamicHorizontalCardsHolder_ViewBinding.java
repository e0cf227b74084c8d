/*
 * Binds the date view, top spacer and nested RecyclerView of a horizontal cards row onto its
 * holder; the row has no click handling, so unbind only clears these three fields.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$DraravoDynamicHorizontalCardsHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoDynamicHorizontalCardsHolder target;

  public DraravoAdapter$DraravoDynamicHorizontalCardsHolder_ViewBinding(
      DraravoAdapter.DraravoDynamicHorizontalCardsHolder target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    // viewTopSpace is stored as a plain View without a cast, so any view class is accepted for
    // that id.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.rvDynamic = Utils.castView(Utils.findRequiredView(source, R.id.rvDynamic, "field 'rvDynamic'"), R.id.rvDynamic, "field 'rvDynamic'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoDynamicHorizontalCardsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind throw instead of silently
    // running again.
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.viewTopSpace = null;
    target.rvDynamic = null;
  }
}
