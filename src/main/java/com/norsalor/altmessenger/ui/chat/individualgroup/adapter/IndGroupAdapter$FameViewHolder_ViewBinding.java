/*
 * Binds the views of one appreciation card onto its holder and clears them in unbind. The card's
 * views are a date, appreciated user, designation, feedback text, appreciated-by label, a circular
 * image, a second image, seen time, a top spacer, share and edit labels, and a selection frame.
 * All twelve lookups are required; there is no optional group member name as in the message rows.
 * Several ids are snake_case while the fields are not. The description strings carry the field
 * name, so a missing-view error names the field rather than the id.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class IndGroupAdapter$FameViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null after unbind, which lets unbind detect a repeated call.
   */
  public IndGroupAdapter.FameViewHolder target;

  public IndGroupAdapter$FameViewHolder_ViewBinding(IndGroupAdapter.FameViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // The id tv_appreciated_user is stored into mApprecidatedUser, and an error from this lookup
    // reports 'mApprecidatedUser', so search the holder by that exact spelling.
    target.mApprecidatedUser = Utils.castView(Utils.findRequiredView(source, R.id.tv_appreciated_user, "field 'mApprecidatedUser'"), R.id.tv_appreciated_user, "field 'mApprecidatedUser'", TextView.class);
    target.mDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tv_user_designation, "field 'mDesignation'"), R.id.tv_user_designation, "field 'mDesignation'", TextView.class);
    target.mFeedback = Utils.castView(Utils.findRequiredView(source, R.id.tv_feedback, "field 'mFeedback'"), R.id.tv_feedback, "field 'mFeedback'", ClickPreventableTextView.class);
    target.mAppreciatedBy = Utils.castView(Utils.findRequiredView(source, R.id.tv_appreciated_by, "field 'mAppreciatedBy'"), R.id.tv_appreciated_by, "field 'mAppreciatedBy'", TextView.class);
    // circular_image_user must be a CircleImageView or a subclass, whereas iv_text_drawable below
    // only needs to be an ImageView.
    target.mCircularImage = Utils.castView(Utils.findRequiredView(source, R.id.circular_image_user, "field 'mCircularImage'"), R.id.circular_image_user, "field 'mCircularImage'", CircleImageView.class);
    target.mTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.iv_text_drawable, "field 'mTextDrawable'"), R.id.iv_text_drawable, "field 'mTextDrawable'", ImageView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvShareAppreciation = Utils.castView(Utils.findRequiredView(source, R.id.tvShareAppreciation, "field 'tvShareAppreciation'"), R.id.tvShareAppreciation, "field 'tvShareAppreciation'", TextView.class);
    target.tvEditAppreciation = Utils.castView(Utils.findRequiredView(source, R.id.tvEditAppreciation, "field 'tvEditAppreciation'"), R.id.tvEditAppreciation, "field 'tvEditAppreciation'", TextView.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    IndGroupAdapter.FameViewHolder target = this.target;
    // target is nulled on the first call, so a second call throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.mApprecidatedUser = null;
    target.mDesignation = null;
    target.mFeedback = null;
    target.mAppreciatedBy = null;
    target.mCircularImage = null;
    target.mTextDrawable = null;
    target.tvSeenTime = null;
    target.viewTopSpace = null;
    target.tvShareAppreciation = null;
    target.tvEditAppreciation = null;
    // From here on the holder keeps no views of this item; reading any field before binding again
    // yields null.
    target.frameSelected = null;
  }
}
