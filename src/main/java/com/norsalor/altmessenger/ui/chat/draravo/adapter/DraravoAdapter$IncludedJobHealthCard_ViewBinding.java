/*
 * Looks up the job health number view in the source as a required TextView, so a missing id or a
 * different widget type fails at that point; no reference to the target or the view is stored.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class DraravoAdapter$IncludedJobHealthCard_ViewBinding implements Unbinder {
  public DraravoAdapter$IncludedJobHealthCard_ViewBinding(DraravoAdapter.IncludedJobHealthCard target,
      View source) {
    TextView tvDraravoJobHealthNumber = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoJobHealthNumber, "field 'tvDraravoJobHealthNumber'"), R.id.tvDraravoJobHealthNumber, "field 'tvDraravoJobHealthNumber'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
