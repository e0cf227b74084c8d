/*
 * Binds the date and message text of an informational row onto its holder and nulls them in
 * unbind, which may run only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class IndGroupAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null once unbind has run.
   */
  public IndGroupAdapter.InfoViewHolder target;

  public IndGroupAdapter$InfoViewHolder_ViewBinding(IndGroupAdapter.InfoViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // A plain TextView is enough here, whereas the other rows require ClickPreventableTextView for
    // this id.
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", TextView.class);
    // the line view must exist, but it is not kept
    Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.InfoViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvMessageText = null;
  }
}
