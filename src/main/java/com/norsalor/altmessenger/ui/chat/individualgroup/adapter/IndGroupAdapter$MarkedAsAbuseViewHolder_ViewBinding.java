/*
 * Binds a MarkedAsAbuse holder's fields to views in its inflated item layout and releases them
 * again. The constructor runs once per holder and looks up each view by resource id, checks its
 * type and stores it in the holder. unbind must come after the constructor and may run only once.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class IndGroupAdapter$MarkedAsAbuseViewHolder_ViewBinding implements Unbinder {
    public IndGroupAdapter.MarkedAsAbuseViewHolder target;

    /**
     * findRequiredView throws IllegalStateException naming the field when an id is absent from
     * source, and castView throws when the view has another class. A layout that does not match
     * therefore fails when the holder is created, not later during binding.
     */
    public IndGroupAdapter$MarkedAsAbuseViewHolder_ViewBinding(IndGroupAdapter.MarkedAsAbuseViewHolder target, View source) {
        this.target = target;

        target.tvDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvSeenTime = Utils.castView(Utils.findRequiredView(source, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        // Looked up and type-checked only; the holder does not keep these views
        ImageView ivMsgStatus = Utils.castView(Utils.findRequiredView(source, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
        // This lookup uses plain findViewById, so the view is optional. A layout without this id
        // leaves tvGroupMemberName null, since castView passes null through, and the holder must
        // check it before use.
        target.tvGroupMemberName = Utils.castView(source.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
        ConstraintLayout layoutMessage = Utils.castView(Utils.findRequiredView(source, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", ConstraintLayout.class);
        target.tvMessageText = Utils.castView(Utils.findRequiredView(source, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
        target.constraintLayout = Utils.castView(Utils.findRequiredView(source, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
        target.frameSelected = Utils.castView(Utils.findRequiredView(source, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
    }

    @Override
    public void unbind() {
        // Clearing this.target before nulling the eight holder fields makes a second unbind call
        // throw instead of running twice.
        IndGroupAdapter.MarkedAsAbuseViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDate = null;
        target.tvSeenTime = null;
        target.tvGroupMemberName = null;
        target.tvMessageText = null;
        target.constraintLayout = null;
        target.frameSelected = null;
        target.line = null;
        target.viewTopSpace = null;
    }
}
