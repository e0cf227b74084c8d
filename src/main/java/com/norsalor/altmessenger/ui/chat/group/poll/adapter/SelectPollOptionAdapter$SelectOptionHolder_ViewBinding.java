/*
 * Binds the option view of a poll option selection row to pollOptionView, casting it to
 * PollOptionView and failing if the layout lacks it. unbind nulls the field and throws if the
 * binding was already released.
 */
package com.norsalor.altmessenger.ui.chat.group.poll.adapter;

import android.view.View;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.chat.group.poll.PollOptionView;

import butterknife.internal.Utils;

public class SelectPollOptionAdapter$SelectOptionHolder_ViewBinding implements Unbinder {
  public SelectPollOptionAdapter.SelectOptionHolder target;

  public SelectPollOptionAdapter$SelectOptionHolder_ViewBinding(
    SelectPollOptionAdapter.SelectOptionHolder target, View source) {
    this.target = target;

    target.pollOptionView = Utils.castView(
        Utils.findRequiredView(source, R.id.pollOptionRvItem, "field 'pollOptionView'"), R.id.pollOptionRvItem, "field 'pollOptionView'", PollOptionView.class);
  }

  @Override
  public void unbind() {
    SelectPollOptionAdapter.SelectOptionHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pollOptionView = null;
  }
}
