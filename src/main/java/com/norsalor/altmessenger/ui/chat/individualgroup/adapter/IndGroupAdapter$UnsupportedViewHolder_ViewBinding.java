/*
 * Binds the views of a row that shows an unsupported message to
 * IndGroupAdapter.UnsupportedViewHolder. The constructor finds each id inside the source row and
 * casts it to its declared type. Most lookups are required, but the group member name is optional.
 * unbind nulls every field it set, and it may be called only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

public class IndGroupAdapter$UnsupportedViewHolder_ViewBinding implements Unbinder {
  public IndGroupAdapter.UnsupportedViewHolder target;

  public IndGroupAdapter$UnsupportedViewHolder_ViewBinding(
      IndGroupAdapter.UnsupportedViewHolder target, View source) {
    this.target = target;

    // Required lookups throw at construction if the id is missing or the view has the wrong class.
    // A layout error therefore shows up when the holder is created, not when the view is first
    // used.
    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    // This lookup uses plain findViewById instead of a required lookup, so a layout without
    // tvGroupMemberName leaves the field null. Code that reads it has to allow for that.
    target.tvGroupMemberName = Utils.castView(source.findViewById( R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    // layoutMessage is required but only held in a local, so its id must stay in the layout.
    ConstraintLayout layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", ConstraintLayout.class);
    // The layout must declare tvMessageText as a ClickPreventableTextView for this cast to pass.
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.tvLink = Utils.castView(Utils.findRequiredView(source, R.id.tvLink, "field 'tvLink'"), R.id.tvLink, "field 'tvLink'", TextView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    IndGroupAdapter.UnsupportedViewHolder target = this.target;
    // The holder reference is dropped first, so a second unbind throws before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvSeenTime = null;
    target.ivMsgStatus = null;
    target.tvGroupMemberName = null;
    target.tvMessageText = null;
    target.tvLink = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.line = null;
    target.viewTopSpace = null;
  }
}
