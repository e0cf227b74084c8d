/*
 * Binds the single tvHash TextView of a goal row to SelectingGoalAdapter.ViewHolder, and nulls it
 * in unbind. unbind may be called only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class SelectingGoalAdapter$ViewHolder_ViewBinding implements Unbinder {
  public SelectingGoalAdapter.ViewHolder target;

  public SelectingGoalAdapter$ViewHolder_ViewBinding(SelectingGoalAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvHash = Utils.castView(Utils.findRequiredView(source, R.id.tvHash, "field 'tvHash'"), R.id.tvHash, "field 'tvHash'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectingGoalAdapter.ViewHolder target = this.target;
    // Calling unbind again after target is cleared throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHash = null;
  }
}
