/*
 * Binds the views of a reply message row to a ReplyViewHolder. The constructor looks up each view
 * by id, casts it to the field's type and stores it on the holder, and unbind nulls those fields
 * again. No listeners are attached, so unbind has only fields to clear.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

/**
 * Keeps only the holder, since with no listeners there are no views to detach later.
 */
public class IndGroupAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
  public IndGroupAdapter.ReplyViewHolder target;

  /**
   * Every id but one is required: findRequiredView throws an IllegalStateException naming the
   * description when a view is missing, and castView throws when its class differs from the
   * field's type.
   */
  public IndGroupAdapter$ReplyViewHolder_ViewBinding(IndGroupAdapter.ReplyViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // Uses plain findViewById, so this view is optional. When the layout lacks it, findViewById
    // returns null, the cast passes the null through, and the field ends up null.
    target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    // Checked for presence and type only; not kept on the holder.
    Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
    target.tvReplyParentMsgSenderName = Utils.castView(Utils.findRequiredView(source, R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'"), R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'", TextView.class);
    // tvReplyText and tvMessageText are cast to ClickPreventableTextView, so the layout must
    // declare that class or a subclass for these ids.
    target.tvReplyText = Utils.castView(Utils.findRequiredView(source, R.id.tvReplyText, "field 'tvReplyText'"), R.id.tvReplyText, "field 'tvReplyText'", ClickPreventableTextView.class);
    target.ivReplyIconLinkPreview = Utils.castView(Utils.findRequiredView(source, R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'"), R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'", ImageView.class);
    target.ivReplyIconMediaAndMap = Utils.castView(Utils.findRequiredView(source, R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'"), R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'", ImageView.class);
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    // Stored as a plain View with no cast.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.ReplyViewHolder target = this.target;
    // A second unbind throws here because target was already cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fields the constructor set; tvGroupMemberName may already be null, which does
    // no harm.
    target.tvDate = null;
    target.tvGroupMemberName = null;
    target.tvReplyParentMsgSenderName = null;
    target.tvReplyText = null;
    target.ivReplyIconLinkPreview = null;
    target.ivReplyIconMediaAndMap = null;
    target.tvMessageText = null;
    target.tvSeenTime = null;
    target.ivMsgStatus = null;
    target.ivTagIcon = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.viewTopSpace = null;
  }
}
