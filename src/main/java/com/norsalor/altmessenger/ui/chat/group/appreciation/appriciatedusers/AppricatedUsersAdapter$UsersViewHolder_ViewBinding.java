/*
 * Wires the five child views of an appreciated-user row into the view holder's public fields by
 * resource id, and clears those fields again on unbind. The constructor fills the fields, and
 * unbind nulls them. unbind may run only once per binding, because it nulls target first and
 * throws IllegalStateException if target is already null.
 */
package com.norsalor.altmessenger.ui.chat.group.appreciation.appriciatedusers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppricatedUsersAdapter$UsersViewHolder_ViewBinding implements Unbinder {
  public AppricatedUsersAdapter.UsersViewHolder target;

  @UiThread
  public AppricatedUsersAdapter$UsersViewHolder_ViewBinding(
      AppricatedUsersAdapter.UsersViewHolder target, View source) {
    this.target = target;

    // Each lookup fails while the holder is being built if the id is missing from the row layout
    // or the found view is not of the given class. The quoted field name is used only in that
    // error message.
    target.mTextDrawable = Utils.castView(Utils.findRequiredView(source, R.id.iv_text_drawable, "field 'mTextDrawable'"),  R.id.iv_text_drawable, "field 'mTextDrawable'", ImageView.class);
    target.mCircularImage = Utils.castView(Utils.findRequiredView(source, R.id.circular_image_user, "field 'mCircularImage'"),  R.id.circular_image_user, "field 'mCircularImage'", CircleImageView.class);
    target.mUserName = Utils.castView(Utils.findRequiredView(source, R.id.tv_user_name, "field 'mUserName'"),  R.id.tv_user_name, "field 'mUserName'", TextView.class);
    target.mUserDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tv_user_designation, "field 'mUserDesignation'"),  R.id.tv_user_designation, "field 'mUserDesignation'", TextView.class);
    target.appreciationCount = Utils.castView(Utils.findRequiredView(source, R.id.tv_count, "field 'appreciationCount'"),  R.id.tv_count, "field 'appreciationCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppricatedUsersAdapter.UsersViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the null check above.
    this.target = null;

    target.mTextDrawable = null;
    target.mCircularImage = null;
    target.mUserName = null;
    target.mUserDesignation = null;
    target.appreciationCount = null;
  }
}
