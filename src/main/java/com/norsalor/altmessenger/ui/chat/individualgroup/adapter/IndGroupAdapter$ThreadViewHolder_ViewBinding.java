/*
 * Attaches the views of a thread-summary chat row to an IndGroupAdapter.ThreadViewHolder, and
 * detaches them. The row shows the message text, its sender, an unread count, up to four
 * participant icon slots with a participant count, a reply preview and several icon views. The
 * constructor finds each of these by id inside the inflated row, checks its widget class and
 * stores it on the holder. unbind() nulls every field it set, and it can run only once: a cleared
 * target makes any further call throw.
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

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class IndGroupAdapter$ThreadViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder receiving the views. It is non-null from construction until the first unbind(), whose
     * repeat-call check depends on it.
     */
    public IndGroupAdapter.ThreadViewHolder target;

    /**
     * The view is the row root. All lookups except tvGroupMemberName are required, so the layout
     * must provide each id with a matching or subclassed widget type.
     */
    public IndGroupAdapter$ThreadViewHolder_ViewBinding(IndGroupAdapter.ThreadViewHolder threadViewHolder, View view) {
        this.target = threadViewHolder;
        // findRequiredView throws an IllegalStateException naming the quoted field when the id is
        // absent. castView throws when the found view has the wrong class.
        threadViewHolder.tvDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        threadViewHolder.tvSeenTime = Utils.castView(Utils.findRequiredView(view, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        // Uses findViewById without the required check, so the field is null when the layout lacks
        // this id. It is the only optional binding in this holder.
        threadViewHolder.tvGroupMemberName = Utils.castView(view.findViewById(R.id.tvGroupMemberName), R.id.tvGroupMemberName, "field 'tvGroupMemberName'", TextView.class);
        threadViewHolder.tvMessageText = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
        threadViewHolder.constraintLayout = Utils.castView(Utils.findRequiredView(view, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
        threadViewHolder.tvThreadMessageSenderName = Utils.castView(Utils.findRequiredView(view, R.id.tvThreadMessageSenderName, "field 'tvThreadMessageSenderName'"), R.id.tvThreadMessageSenderName, "field 'tvThreadMessageSenderName'", TextView.class);
        // Filled from the view with id ivUnreadIcon, which must be a TextView for the cast to
        // pass.
        threadViewHolder.tvUnReadThreadCount = Utils.castView(Utils.findRequiredView(view, R.id.ivUnreadIcon, "field 'tvUnReadThreadCount'"), R.id.ivUnreadIcon, "field 'tvUnReadThreadCount'", TextView.class);
        // The first three icon slots each bind three views: a FrameLayout container, an ImageView
        // for a text drawable and a CircleImageView for a picture. Their ids are numbered 1 to 3,
        // and each must exist.
        threadViewHolder.layoutIcon1 = Utils.castView(Utils.findRequiredView(view, R.id.layoutIcon1, "field 'layoutIcon1'"), R.id.layoutIcon1, "field 'layoutIcon1'", FrameLayout.class);
        threadViewHolder.ivTextDrawable1 = Utils.castView(Utils.findRequiredView(view, R.id.ivTextDrawable1, "field 'ivTextDrawable1'"), R.id.ivTextDrawable1, "field 'ivTextDrawable1'", ImageView.class);
        threadViewHolder.ivCircularImage1 = Utils.castView(Utils.findRequiredView(view, R.id.ivCircularImage1, "field 'ivCircularImage1'"), R.id.ivCircularImage1, "field 'ivCircularImage1'", CircleImageView.class);
        threadViewHolder.layoutIcon2 = Utils.castView(Utils.findRequiredView(view, R.id.layoutIcon2, "field 'layoutIcon2'"), R.id.layoutIcon2, "field 'layoutIcon2'", FrameLayout.class);
        threadViewHolder.ivTextDrawable2 = Utils.castView(Utils.findRequiredView(view, R.id.ivTextDrawable2, "field 'ivTextDrawable2'"), R.id.ivTextDrawable2, "field 'ivTextDrawable2'", ImageView.class);
        threadViewHolder.ivCircularImage2 = Utils.castView(Utils.findRequiredView(view, R.id.ivCircularImage2, "field 'ivCircularImage2'"), R.id.ivCircularImage2, "field 'ivCircularImage2'", CircleImageView.class);
        threadViewHolder.layoutIcon3 = Utils.castView(Utils.findRequiredView(view, R.id.layoutIcon3, "field 'layoutIcon3'"), R.id.layoutIcon3, "field 'layoutIcon3'", FrameLayout.class);
        threadViewHolder.ivTextDrawable3 = Utils.castView(Utils.findRequiredView(view, R.id.ivTextDrawable3, "field 'ivTextDrawable3'"), R.id.ivTextDrawable3, "field 'ivTextDrawable3'", ImageView.class);
        threadViewHolder.ivCircularImage3 = Utils.castView(Utils.findRequiredView(view, R.id.ivCircularImage3, "field 'ivCircularImage3'"), R.id.ivCircularImage3, "field 'ivCircularImage3'", CircleImageView.class);
        // The fourth slot binds only its FrameLayout container, with no image views, and it is
        // followed by the participant-count text.
        threadViewHolder.layoutIcon4 = Utils.castView(Utils.findRequiredView(view, R.id.layoutIcon4, "field 'layoutIcon4'"), R.id.layoutIcon4, "field 'layoutIcon4'", FrameLayout.class);
        threadViewHolder.tvParticipantCount = Utils.castView(Utils.findRequiredView(view, R.id.tvParticipantCount, "field 'tvParticipantCount'"), R.id.tvParticipantCount, "field 'tvParticipantCount'", TextView.class);
        // The next four fields make up the reply preview: the parent sender's name, the reply text
        // as a ClickPreventableTextView, and two separate icon views.
        threadViewHolder.tvReplyParentMsgSenderName = Utils.castView(Utils.findRequiredView(view, R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'"), R.id.tvReplyParentMsgSenderName, "field 'tvReplyParentMsgSenderName'", TextView.class);
        threadViewHolder.tvReplyText = Utils.castView(Utils.findRequiredView(view, R.id.tvReplyText, "field 'tvReplyText'"), R.id.tvReplyText, "field 'tvReplyText'", ClickPreventableTextView.class);
        threadViewHolder.ivReplyIconLinkPreview = Utils.castView(Utils.findRequiredView(view, R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'"), R.id.ivReplyIconLinkPreview, "field 'ivReplyIconLinkPreview'", ImageView.class);
        threadViewHolder.ivReplyIconMediaAndMap = Utils.castView(Utils.findRequiredView(view, R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'"), R.id.ivReplyIconMediaAndMap, "field 'ivReplyIconMediaAndMap'", ImageView.class);
        threadViewHolder.ivThreadIcon = Utils.castView(Utils.findRequiredView(view, R.id.ivThreadIcon, "field 'ivThreadIcon'"), R.id.ivThreadIcon, "field 'ivThreadIcon'", ImageView.class);
        // Stored as a plain View, so any widget type is accepted for this id.
        threadViewHolder.viewTopSpace = Utils.findRequiredView(view, R.id.viewTopSpace, "field 'viewTopSpace'");
        threadViewHolder.ivMessageTypeIcon = Utils.castView(Utils.findRequiredView(view, R.id.ivMessageTypeIcon, "field 'ivMessageTypeIcon'"), R.id.ivMessageTypeIcon, "field 'ivMessageTypeIcon'", ImageView.class);
        // Both the deleted-message text and the spam-marked text must be ClickPreventableTextView
        // instances.
        threadViewHolder.tvMessageTextDelete = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageTextDelete, "field 'tvMessageTextDelete'"), R.id.tvMessageTextDelete, "field 'tvMessageTextDelete'", ClickPreventableTextView.class);
        threadViewHolder.tvMessageTextMarkedSpam = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageTextMarkedSpam, "field 'tvMessageTextMarkedSpam'"), R.id.tvMessageTextMarkedSpam, "field 'tvMessageTextMarkedSpam'", ClickPreventableTextView.class);
    }

    /**
     * Clears every field the constructor assigned, so the holder releases the row views. A second
     * call throws.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        IndGroupAdapter.ThreadViewHolder threadViewHolder = this.target;
        if (threadViewHolder != null) {
            // Clearing target before the fields is what routes any later call to the exception
            // below.
            this.target = null;
            threadViewHolder.tvDate = null;
            threadViewHolder.tvSeenTime = null;
            threadViewHolder.tvGroupMemberName = null;
            threadViewHolder.tvMessageText = null;
            threadViewHolder.constraintLayout = null;
            threadViewHolder.tvThreadMessageSenderName = null;
            threadViewHolder.tvUnReadThreadCount = null;
            threadViewHolder.layoutIcon1 = null;
            threadViewHolder.ivTextDrawable1 = null;
            threadViewHolder.ivCircularImage1 = null;
            threadViewHolder.layoutIcon2 = null;
            threadViewHolder.ivTextDrawable2 = null;
            threadViewHolder.ivCircularImage2 = null;
            threadViewHolder.layoutIcon3 = null;
            threadViewHolder.ivTextDrawable3 = null;
            threadViewHolder.ivCircularImage3 = null;
            threadViewHolder.layoutIcon4 = null;
            threadViewHolder.tvParticipantCount = null;
            threadViewHolder.tvReplyParentMsgSenderName = null;
            threadViewHolder.tvReplyText = null;
            threadViewHolder.ivReplyIconLinkPreview = null;
            threadViewHolder.ivReplyIconMediaAndMap = null;
            threadViewHolder.ivThreadIcon = null;
            threadViewHolder.viewTopSpace = null;
            threadViewHolder.ivMessageTypeIcon = null;
            threadViewHolder.tvMessageTextDelete = null;
            threadViewHolder.tvMessageTextMarkedSpam = null;
            return;
        }
        // Thrown when unbind() is called again after the bindings are gone.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
