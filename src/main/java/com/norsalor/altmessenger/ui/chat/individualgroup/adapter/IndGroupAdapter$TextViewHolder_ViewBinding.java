/*
 * Binds the views of a plain text message row to an IndGroupAdapter.TextViewHolder, and unbinds
 * them. The constructor looks up each child of the inflated row by id, checks its class and stores
 * it on the holder. unbind() clears the same fields once and throws on any repeat call. One field
 * is looked up without the required check, so layouts that lack that id can still be bound.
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

public class IndGroupAdapter$TextViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being populated. It remains non-null until unbind() clears it.
     */
    public IndGroupAdapter.TextViewHolder target;

    /**
     * The view argument is the row root. Apart from tvGroupMemberName, every id must exist in it
     * with a compatible type, or construction throws.
     */
    public IndGroupAdapter$TextViewHolder_ViewBinding(IndGroupAdapter.TextViewHolder textViewHolder, View view) {
        this.target = textViewHolder;
        // A missing id throws an IllegalStateException whose message includes the quoted field
        // text. A view of the wrong class fails in castView instead.
        textViewHolder.tvDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        textViewHolder.tvSeenTime = Utils.castView(Utils.findRequiredView(view, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        textViewHolder.ivMsgStatus = Utils.castView(Utils.findRequiredView(view, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
        // This lookup uses findViewById directly, which returns null when the layout has no such
        // id. The field is therefore optional here and may stay null for layouts that omit the
        // sender name.
        textViewHolder.tvGroupMemberName = Utils.castView(view.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
        Utils.castView(Utils.findRequiredView(view, R.id.layoutMessage, "field 'layoutMessage'"), R.id.layoutMessage, "field 'layoutMessage'", ConstraintLayout.class);
        // The message text must be a ClickPreventableTextView or a subclass of it.
        textViewHolder.tvMessageText = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
        textViewHolder.ivTagIcon = Utils.castView(Utils.findRequiredView(view, R.id.ivTagIcon, "field 'ivTagIcon'"), R.id.ivTagIcon, "field 'ivTagIcon'", ImageView.class);
        textViewHolder.constraintLayout = Utils.castView(Utils.findRequiredView(view, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
        textViewHolder.frameSelected = Utils.castView(Utils.findRequiredView(view, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
        // line and viewTopSpace are stored as plain Views, so any widget type is accepted for
        // them.
        textViewHolder.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
        textViewHolder.viewTopSpace = Utils.findRequiredView(view, R.id.viewTopSpace, "field 'viewTopSpace'");
        textViewHolder.tvForward = Utils.castView(Utils.findRequiredView(view, R.id.tvForward, "field 'tvForward'"), R.id.tvForward, "field 'tvForward'", TextView.class);
    }

    /**
     * Drops the holder's references to the row views. A second call throws.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        IndGroupAdapter.TextViewHolder textViewHolder = this.target;
        if (textViewHolder != null) {
            // target is nulled before the fields so that a repeated call takes the exception path.
            this.target = null;
            textViewHolder.tvDate = null;
            textViewHolder.tvSeenTime = null;
            textViewHolder.ivMsgStatus = null;
            textViewHolder.tvGroupMemberName = null;
            textViewHolder.tvMessageText = null;
            textViewHolder.ivTagIcon = null;
            textViewHolder.constraintLayout = null;
            textViewHolder.frameSelected = null;
            textViewHolder.line = null;
            textViewHolder.viewTopSpace = null;
            textViewHolder.tvForward = null;
            return;
        }
        // Every call after the first successful unbind() ends here.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
