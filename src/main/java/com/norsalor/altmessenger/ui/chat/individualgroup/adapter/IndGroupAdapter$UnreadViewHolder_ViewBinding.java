/*
 * Binds the unread-marker row's count and date TextViews to IndGroupAdapter.UnreadViewHolder when
 * it is built, and nulls them again in unbind. unbind may be called only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class IndGroupAdapter$UnreadViewHolder_ViewBinding implements Unbinder {
  public IndGroupAdapter.UnreadViewHolder target;

  public IndGroupAdapter$UnreadViewHolder_ViewBinding(IndGroupAdapter.UnreadViewHolder target,
      View source) {
    this.target = target;

    target.tvUnread = Utils.castView(Utils.findRequiredView(source, R.id.tvUnread, "field 'tvUnread'"), R.id.tvUnread, "field 'tvUnread'", TextView.class);
    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // This is a required lookup with no field, so the layout must still contain the line id or
    // construction throws.
    View line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.UnreadViewHolder target = this.target;
    // A repeated unbind throws here instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnread = null;
    target.tvDate = null;
  }
}
