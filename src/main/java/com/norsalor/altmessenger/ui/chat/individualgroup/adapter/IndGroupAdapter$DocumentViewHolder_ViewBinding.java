/*
 * Binds the views of one document message row onto its holder: text, seen time, status and tag
 * icons, a document thumbnail, a progress container with a circular progress bar, an action icon
 * and a forward label. The holder's fields are released again in unbind. Lookups run in the
 * constructor against the inflated item view. All of them except the group member name are
 * required and throw IllegalStateException naming the field when the id is missing or its view has
 * another class. unbind must follow the constructor exactly once; it nulls target first, so later
 * calls fail, then drops every view field.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class IndGroupAdapter$DocumentViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; it turns null once unbind has run, which is the state the guard in
   * unbind tests.
   */
  public IndGroupAdapter.DocumentViewHolder target;

  public IndGroupAdapter$DocumentViewHolder_ViewBinding(IndGroupAdapter.DocumentViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // optional view, may be null
    target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    // Here layoutMessage must be a LinearLayout, while the delete-for-everyone row casts the same
    // id to ConstraintLayout, so each item layout has to use the class its own holder expects.
    target.layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    // line and viewTopSpace are taken as plain View with no cast, so any widget class under these
    // ids is accepted.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.ivDocImage = Utils.castView(Utils.findRequiredView(source, R.id.ivDocImage, "field 'ivDocImage'"), R.id.ivDocImage, "field 'ivDocImage'", ImageView.class);
    target.layoutDocProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutDocProgress, "field 'layoutDocProgress'"), R.id.layoutDocProgress, "field 'layoutDocProgress'", RelativeLayout.class);
    // The layout must declare a CircularProgressBar, or a subclass of it, under progressBarDoc, or
    // castView throws.
    target.progressBarDoc = Utils.castView(Utils.findRequiredView(source, R.id.progressBarDoc, "field 'progressBarDoc'"), R.id.progressBarDoc, "field 'progressBarDoc'", CircularProgressBar.class);
    target.ivDocActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivDocActionIcon, "field 'ivDocActionIcon'"), R.id.ivDocActionIcon, "field 'ivDocActionIcon'", ImageView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    target.tvForward = Utils.castView(Utils.findRequiredView(source, R.id.tvForward, "field 'tvForward'"), R.id.tvForward, "field 'tvForward'", TextView.class);
  }

  @Override
  public void unbind() {
    IndGroupAdapter.DocumentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    // tvGroupMemberName may already be null when the layout had no such view; nulling it again is
    // harmless.
    target.tvGroupMemberName = null;
    target.layoutMessage = null;
    target.tvMessageText = null;
    target.tvSeenTime = null;
    target.ivMsgStatus = null;
    target.ivTagIcon = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.line = null;
    target.ivDocImage = null;
    target.layoutDocProgress = null;
    target.progressBarDoc = null;
    target.ivDocActionIcon = null;
    target.viewTopSpace = null;
    target.tvForward = null;
  }
}
