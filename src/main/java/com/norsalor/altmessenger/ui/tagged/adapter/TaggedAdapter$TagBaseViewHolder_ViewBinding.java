/*
 * Binds the fields shared by the tagged-message holders that extend
 * TaggedAdapter.TagBaseViewHolder, and clears them on unbind. The TagBaseViewHolder constructor
 * runs ButterKnife.bind before it sets the click listeners on constraintLayout, so that field must
 * be filled by then. The binding for TagOtherMsgViewHolder calls this constructor first and then
 * adds its own fields.
 */
package com.norsalor.altmessenger.ui.tagged.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class TaggedAdapter$TagBaseViewHolder_ViewBinding implements Unbinder {
   public TaggedAdapter.TagBaseViewHolder target;
   public TaggedAdapter$TagBaseViewHolder_ViewBinding(TaggedAdapter.TagBaseViewHolder target, View source) {
      this.target = target;
      target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
      LinearLayout layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
      target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", TextView.class);
      target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
      target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
      target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
      // forwardedTag is stored as a plain View, so no cast or type check is made. Any kind of view
      // at R.id.forwadedTag is accepted.
      target.forwardedTag = Utils.findRequiredView(source, R.id.forwadedTag, "field 'forwardedTag'");
   }

   @Override
   public void unbind() {
      // A second call finds target null and throws. A subclass binding that calls super.unbind
      // relies on this class's own target still being set when it does so.
      TaggedAdapter.TagBaseViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvDate = null;
         target.tvMessageText = null;
         target.tvSeenTime = null;
         target.constraintLayout = null;
         target.frameSelected = null;
         target.forwardedTag = null;
      }
   }
}
