/*
 * Binds the views of one delete-for-everyone message row from its inflated item view onto the
 * holder's fields, and clears them again in unbind. The constructor runs once per holder. Each
 * required lookup throws IllegalStateException naming the field when the layout lacks that id or
 * holds a view of another class, so a layout mismatch fails when the row is bound rather than at
 * first use. unbind may run only once and leaves every view field of the holder null.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class IndGroupAdapter$DeleteForEveryoneViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; a null value is how unbind knows the bindings
   * were already cleared.
   */
  public IndGroupAdapter.DeleteForEveryoneViewHolder target;

  public IndGroupAdapter$DeleteForEveryoneViewHolder_ViewBinding(
      IndGroupAdapter.DeleteForEveryoneViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    // The status icon here and the message layout below are looked up as required views, so
    // binding still fails for a layout missing either id, but their references live only in locals
    // and are not set on the holder.
    ImageView ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    // optional view, may be null
    target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    ConstraintLayout layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", ConstraintLayout.class);
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.DeleteForEveryoneViewHolder target = this.target;
    // The first unbind sets target to null just below, so any second call stops here with an
    // exception instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvSeenTime = null;
    // tvGroupMemberName may already be null when the layout had no such view; assigning null again
    // is harmless.
    target.tvGroupMemberName = null;
    target.tvMessageText = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.line = null;
    target.viewTopSpace = null;
  }
}
