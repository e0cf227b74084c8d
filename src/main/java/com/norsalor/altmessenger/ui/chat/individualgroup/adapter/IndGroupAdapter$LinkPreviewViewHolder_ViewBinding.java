/*
 * Binds the views of one link-preview message row onto its holder and clears them in unbind. The
 * views cover the usual message parts (date, optional group member name, text, seen time, status
 * and tag icons, selection frame) plus a link icon, a title/description text and a host name text.
 * Every lookup except tvGroupMemberName is required and throws IllegalStateException, naming the
 * field, for a missing id or a wrong view class. unbind may be called once; it marks the binding
 * cleared by nulling target, then nulls each field it set.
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

public class IndGroupAdapter$LinkPreviewViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; a null value means unbind has already run.
   */
  public IndGroupAdapter.LinkPreviewViewHolder target;

  public IndGroupAdapter$LinkPreviewViewHolder_ViewBinding(IndGroupAdapter.LinkPreviewViewHolder target,
      View source) {
    this.target = target;

    target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
    // optional view, may be null
    target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
    // Must be a LinearLayout in this row's layout; a ConstraintLayout under the same id would make
    // castView throw.
    target.layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
    target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
    target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
    target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
    target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
    target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    // All three link-preview views are required, so the row's layout must contain each of them.
    target.ivLinkIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivLinkIcon, "field 'ivLinkIcon'"), R.id.ivLinkIcon, "field 'ivLinkIcon'", ImageView.class);
    target.tvLinkTitleDesc = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'"), R.id.tvLinkTitleDesc, "field 'tvLinkTitleDesc'", TextView.class);
    target.tvLinkHostName = Utils.castView(Utils.findRequiredView(source, R.id.tvLinkHostName, "field 'tvLinkHostName'"), R.id.tvLinkHostName, "field 'tvLinkHostName'", TextView.class);
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    // Lookups are independent and run in order. If one throws, the fields before it are already
    // set on the holder and the ones after it stay unset.
    target.tvForward = Utils.castView(Utils.findRequiredView(source, R.id.tvForward, "field 'tvForward'"), R.id.tvForward, "field 'tvForward'", TextView.class);
  }

  @Override
  public void unbind() {
    IndGroupAdapter.LinkPreviewViewHolder target = this.target;
    // Guards against a second unbind, which would otherwise null fields of a holder that may have
    // been bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvGroupMemberName = null;
    target.layoutMessage = null;
    target.tvMessageText = null;
    target.tvSeenTime = null;
    target.ivMsgStatus = null;
    target.ivTagIcon = null;
    target.constraintLayout = null;
    target.frameSelected = null;
    target.line = null;
    target.ivLinkIcon = null;
    target.tvLinkTitleDesc = null;
    target.tvLinkHostName = null;
    target.viewTopSpace = null;
    // After this the holder references none of this item's views, and its fields read as null
    // until bound again.
    target.tvForward = null;
  }
}
