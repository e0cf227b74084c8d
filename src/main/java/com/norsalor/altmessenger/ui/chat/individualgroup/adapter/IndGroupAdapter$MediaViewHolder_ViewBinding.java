/*
 * Wires a MediaViewHolder to the views of its item layout: text fields, status and tag icons, the
 * media preview with its action icon and circular progress, a media-size row and a forward label.
 * The constructor resolves each view once by id and type and stores it in the holder, which then
 * reads those fields while binding messages. unbind later sets all nineteen fields back to null,
 * so it must follow the constructor and runs only once per binding.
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

public class IndGroupAdapter$MediaViewHolder_ViewBinding implements Unbinder {
    public IndGroupAdapter.MediaViewHolder target;

    /**
     * source is the item's root view, and every lookup searches its subtree. findRequiredView
     * throws IllegalStateException naming the field when an id is missing, and castView throws
     * when the view found has another class. Any mismatch between the layout and the holder
     * therefore shows up at holder creation.
     */
    public IndGroupAdapter$MediaViewHolder_ViewBinding(IndGroupAdapter.MediaViewHolder target, View source) {
        this.target = target;

        target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        // This is the only optional lookup in this binding. findViewById returns null when the
        // layout lacks the id and castView passes null through, so tvGroupMemberName may be null
        // for layouts without a member-name view.
        target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
        target.layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", LinearLayout.class);
        target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
        target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        target.ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
        target.ivTagIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
        target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
        target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
        // line is stored without castView, so a view of any View subclass with this id is
        // accepted.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.ivImageVideoGifImage = Utils.castView(Utils.findRequiredView(source, R.id.ivImageVideoGifImage, "field 'ivImageVideoGifImage'"), R.id.ivImageVideoGifImage, "field 'ivImageVideoGifImage'", ImageView.class);
        target.layoutImageVideoGifActionAndProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'"), R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'", RelativeLayout.class);
        target.ivImageVideoGifActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'"), R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'", ImageView.class);
        // castView requires the view with this id to be the circularprogressbar library's
        // CircularProgressBar or a subclass; otherwise it throws IllegalStateException.
        target.progressBarImageVideoGif = Utils.castView(Utils.findRequiredView(source, R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'"), R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'", CircularProgressBar.class);
        target.layoutMediaSize = Utils.castView(Utils.findRequiredView(source, R.id.layoutMediaSize, "field 'layoutMediaSize'"), R.id.layoutMediaSize, "field 'layoutMediaSize'", LinearLayout.class);
        target.ivMediaIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivMediaIcon, "field 'ivMediaIcon'"), R.id.ivMediaIcon, "field 'ivMediaIcon'", ImageView.class);
        target.tvMediaSize = Utils.castView(Utils.findRequiredView(source, R.id.tvMediaSize, "field 'tvMediaSize'"), R.id.tvMediaSize, "field 'tvMediaSize'", TextView.class);
        // Like line, viewTopSpace is stored as a plain View with no type check.
        target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
        target.tvForward = Utils.castView(Utils.findRequiredView(source, R.id.tvForward, "field 'tvForward'"), R.id.tvForward, "field 'tvForward'", TextView.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target first makes a second unbind call throw IllegalStateException rather
        // than repeat. After unbind, every field the constructor set is null again, so the holder
        // must not touch these views until it is bound anew.
        IndGroupAdapter.MediaViewHolder target = this.target;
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
        target.ivImageVideoGifImage = null;
        target.layoutImageVideoGifActionAndProgress = null;
        target.ivImageVideoGifActionIcon = null;
        target.progressBarImageVideoGif = null;
        target.layoutMediaSize = null;
        target.ivMediaIcon = null;
        target.tvMediaSize = null;
        target.viewTopSpace = null;
        target.tvForward = null;
    }
}
