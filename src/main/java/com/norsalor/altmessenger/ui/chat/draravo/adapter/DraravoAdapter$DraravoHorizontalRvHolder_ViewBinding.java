/*
 * Binds the date text, the timestamp text and the horizontal RecyclerView of a row to the holder's
 * fields, and clears the same three fields on unbind, which may run only once for each binding.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoHorizontalRvHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoHorizontalRvHolder target;

  public DraravoAdapter$DraravoHorizontalRvHolder_ViewBinding(DraravoAdapter.DraravoHorizontalRvHolder target,
      View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    // findRequiredView throws in the constructor if a row lacks this id, so every layout used with
    // this holder must contain all three ids.
    target.recyclerDraravoHorizontalRv = Utils.castView(Utils.findRequiredView(source, R.id.recyclerDraravoHorizontalRv, "field 'recyclerDraravoHorizontalRv'"), R.id.recyclerDraravoHorizontalRv, "field 'recyclerDraravoHorizontalRv'", RecyclerView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoHorizontalRvHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this assignment, any further unbind on this binding throws at the null check above.
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.recyclerDraravoHorizontalRv = null;
    target.tvDraravoTimeStamp = null;
  }
}
