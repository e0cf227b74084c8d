/*
 * Wires the nine child views of one appreciation row into the view holder's public fields by
 * resource id, and nulls them again on unbind. These views include the feedback text, the author,
 * the date label and the share and edit actions. The constructor must run first, and unbind may
 * run only once, because a second call finds target already null and throws IllegalStateException.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.userallappreciations;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppricaitedUserDetailAdapter$UsersViewHolder_ViewBinding implements Unbinder {
  /**
   * This field is non-null from construction until the first unbind. unbind relies on that to
   * reject a repeated call.
   */
  public AppricaitedUserDetailAdapter.UsersViewHolder target;

  @UiThread
  public AppricaitedUserDetailAdapter$UsersViewHolder_ViewBinding(
      AppricaitedUserDetailAdapter.UsersViewHolder target, View source) {
    this.target = target;

    // findRequiredView fails if the id is missing from the row layout, and castView fails if the
    // found view is not the given class. The field-name string is used only in those error
    // messages.
    target.mTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.iv_text_drawable, "field 'mTextDrawable'"),  R.id.iv_text_drawable, "field 'mTextDrawable'", ImageView.class);
    target.mCircleImageView =
        Utils.castView(Utils.findRequiredView(source, R.id.circular_image_user, "field 'mCircleImageView'"),  R.id.circular_image_user, "field 'mCircleImageView'", CircleImageView.class);
    target.mAppreciatedUser = Utils.castView(Utils.findRequiredView(source, R.id.tv_appreciated_user, "field 'mAppreciatedUser'"),  R.id.tv_appreciated_user, "field 'mAppreciatedUser'", TextView.class);
    target.mUserDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tv_user_designation, "field 'mUserDesignation'"),  R.id.tv_user_designation, "field 'mUserDesignation'", TextView.class);
    // The row layout must declare tv_feedback as a ClickPreventableTextView or a subclass of it.
    // Otherwise this cast fails while the holder is being created.
    target.mUserFeedback = Utils.castView(Utils.findRequiredView(source, R.id.tv_feedback, "field 'mUserFeedback'"),  R.id.tv_feedback, "field 'mUserFeedback'", ClickPreventableTextView.class);
    target.mAppreciatedByUser = Utils.castView(Utils.findRequiredView(source, R.id.tv_appreciated_by, "field 'mAppreciatedByUser'"),  R.id.tv_appreciated_by, "field 'mAppreciatedByUser'", TextView.class);
    target.mDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'mDate'"),  R.id.tvDate, "field 'mDate'", TextView.class);
    target.tvShareAppreciation = Utils.castView(Utils.findRequiredView(source, R.id.tvShareAppreciation, "field 'tvShareAppreciation'"),  R.id.tvShareAppreciation, "field 'tvShareAppreciation'", TextView.class);
    target.tvEditAppreciation = Utils.castView(Utils.findRequiredView(source, R.id.tvEditAppreciation, "field 'tvEditAppreciation'"),  R.id.tvEditAppreciation, "field 'tvEditAppreciation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppricaitedUserDetailAdapter.UsersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that any later call stops at the check above.
    this.target = null;

    // Only the holder's references are cleared; the views themselves are not changed.
    target.mTextDrawable = null;
    target.mCircleImageView = null;
    target.mAppreciatedUser = null;
    target.mUserDesignation = null;
    target.mUserFeedback = null;
    target.mAppreciatedByUser = null;
    target.mDate = null;
    target.tvShareAppreciation = null;
    target.tvEditAppreciation = null;
  }
}
