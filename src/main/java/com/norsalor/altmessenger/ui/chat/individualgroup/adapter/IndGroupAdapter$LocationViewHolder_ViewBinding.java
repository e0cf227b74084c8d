/*
 * Binds the views of one location message row onto its holder and clears them in unbind. The views
 * cover the common message parts plus a location image and a forward label. The constructor does
 * every lookup against the inflated item view. All lookups except the group member name are
 * required, so a missing id or a view of the wrong class throws IllegalStateException naming the
 * field. unbind must be called at most once after construction; it first nulls target, which makes
 * a repeat call throw, then nulls each view field it had assigned.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class IndGroupAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it is null after unbind, and the guard there relies on that.
   */
  public IndGroupAdapter.LocationViewHolder target;

  public IndGroupAdapter$LocationViewHolder_ViewBinding(IndGroupAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // optional view, may be null
    target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    // The cast demands a LinearLayout for layoutMessage, which is the same class the document and
    // link-preview rows expect.
    target.layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    // ivLocImage only has to be an ImageView.
    target.ivLocImage = Utils.castView(Utils.findRequiredView(source, R.id.ivLocImage, "field 'ivLocImage'"), R.id.ivLocImage, "field 'ivLocImage'", ImageView.class);
    target.tvForward = Utils.castView(Utils.findRequiredView(source, R.id.tvForward, "field 'tvForward'"), R.id.tvForward, "field 'tvForward'", TextView.class);
  }

  @Override
  public void unbind() {
    IndGroupAdapter.LocationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes the cleared state visible even if a field assignment
    // below were to fail.
    this.target = null;

    target.tvDate = null;
    // May already be null when the layout had no group member name view.
    target.tvGroupMemberName = null;
    target.layoutMessage = null;
    target.tvMessageText = null;
    target.tvSeenTime = null;
    target.ivMsgStatus = null;
    target.ivTagIcon = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.line = null;
    target.viewTopSpace = null;
    target.ivLocImage = null;
    target.tvForward = null;
  }
}
