/*
 * Fills the view fields of a TaggedAdapter.ReplyViewHolder from its inflated row and clears them
 * again on unbind. ButterKnife.bind is called from the ReplyViewHolder constructor before the
 * click listeners are set on constraintLayout, and it creates this object with the holder and its
 * root view. The constructor looks up each id under that root and casts it to the field's type, so
 * the holder's bind method can use the fields as soon as construction ends. unbind releases the
 * holder's references and can run only once.
 */
package com.norsalor.altmessenger.ui.tagged.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class TaggedAdapter$ReplyViewHolder_ViewBinding implements Unbinder {
   /**
    * Holder whose fields are filled here. unbind sets it to null, and that null is how a second
    * unbind call is detected.
    */
   public TaggedAdapter.ReplyViewHolder target;
   /**
    * Each findRequiredView call throws if its id is missing under source, and castView throws if
    * the view it finds is not of the given class. So a reply layout that lacks one of these views
    * fails when the holder is created, not later when it is bound.
    */
   public TaggedAdapter$ReplyViewHolder_ViewBinding(TaggedAdapter.ReplyViewHolder target, View source) {
      this.target = target;
      target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
      TextView tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
      LinearLayout layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
      target.tvReplyParentMsgSenderName = Utils.castView(Utils.findRequiredView(source, R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'"), R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'", TextView.class);
      target.tvReplyText = Utils.castView(Utils.findRequiredView(source, R.id.tvReplyText, "field 'tvReplyText'"), R.id.tvReplyText, "field 'tvReplyText'", TextView.class);
      target.ivReplyIconLinkPreview = Utils.castView(Utils.findRequiredView(source, R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'"), R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'", ImageView.class);
      target.ivReplyIconMediaAndMap = Utils.castView(Utils.findRequiredView(source, R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'"), R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'", ImageView.class);
      target.cardReply = Utils.castView(Utils.findRequiredView(source, R.id.cardReply, "field 'cardReply'"), R.id.cardReply, "field 'cardReply'", CardView.class);
      target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", TextView.class);
      target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
      ImageView ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
      target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
      target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
      target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
   }

   @Override
   public void unbind() {
      // Setting this.target to null before clearing the fields means a repeat call goes to the
      // exception branch instead of touching the holder again.
      TaggedAdapter.ReplyViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         // Only the holder's field references are set to null. The views themselves are not
         // modified.
         target.tvDate = null;
         target.tvReplyParentMsgSenderName = null;
         target.tvReplyText = null;
         target.ivReplyIconLinkPreview = null;
         target.ivReplyIconMediaAndMap = null;
         target.cardReply = null;
         target.tvMessageText = null;
         target.tvSeenTime = null;
         target.ivTagIcon = null;
         target.constraintLayout = null;
         target.frameSelected = null;
      }
   }
}
