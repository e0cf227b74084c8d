/*
 * Attaches the item views of a task-thread chat row to the fields of an
 * IndGroupAdapter.Task2ThreadViewHolder, and detaches them again later. The constructor takes the
 * holder and the inflated row root, finds each child by resource id, checks its widget type and
 * stores it in the matching holder field. unbind() reverses this by setting each of those fields
 * to null. Call the constructor once per holder before any unbind(). unbind() may then succeed
 * only once, because it uses the cleared target field to detect a repeat call.
 */
package com.norsalor.altmessenger.ui.chat.individualgroup.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;

import butterknife.internal.Utils;

public class IndGroupAdapter$Task2ThreadViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills. It is non-null from construction until the first
     * unbind(), and unbind() relies on that null state.
     */
    public IndGroupAdapter.Task2ThreadViewHolder target;

    /**
     * The view argument is the row's root view, and every id below is looked up inside it. Each
     * lookup is required, so the layout must contain all of these ids with compatible widget
     * types.
     */
    public IndGroupAdapter$Task2ThreadViewHolder_ViewBinding(IndGroupAdapter.Task2ThreadViewHolder task2ThreadViewHolder, View view) {
        this.target = task2ThreadViewHolder;
        // findRequiredView throws an IllegalStateException when the id is absent, and its message
        // includes the quoted field text. castView then throws if the found view is not the
        // requested class, so a missing or retyped layout element fails at bind time rather than
        // later.
        task2ThreadViewHolder.tvDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        task2ThreadViewHolder.tvSeenTime = Utils.castView(Utils.findRequiredView(view, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        task2ThreadViewHolder.tvThreadMessageSenderName = Utils.castView(Utils.findRequiredView(view, R.id.tvThreadMessageSenderName, "field 'tvThreadMessageSenderName'"), R.id.tvThreadMessageSenderName, "field 'tvThreadMessageSenderName'", TextView.class);
        task2ThreadViewHolder.layoutTaskCreatorAndAssigneeBg = Utils.castView(Utils.findRequiredView(view, R.id.layoutTaskCreatorAndAssigneeBg, "field 'layoutTaskCreatorAndAssigneeBg'"), R.id.layoutTaskCreatorAndAssigneeBg, "field 'layoutTaskCreatorAndAssigneeBg'", ConstraintLayout.class);
        task2ThreadViewHolder.tvTaskCreatorAndAssignee = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskCreatorAndAssignee, "field 'tvTaskCreatorAndAssignee'"), R.id.tvTaskCreatorAndAssignee, "field 'tvTaskCreatorAndAssignee'", TextView.class);
        // tvTaskTitle and the four text fields further down are cast to ClickPreventableTextView,
        // so the layout elements with those ids must be that widget or a subclass of it, not a
        // plain TextView.
        task2ThreadViewHolder.tvTaskTitle = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskTitle, "field 'tvTaskTitle'"), R.id.tvTaskTitle, "field 'tvTaskTitle'", ClickPreventableTextView.class);
        task2ThreadViewHolder.tvOverdue = Utils.castView(Utils.findRequiredView(view, R.id.tvOverdue, "field 'tvOverdue'"), R.id.tvOverdue, "field 'tvOverdue'", TextView.class);
        task2ThreadViewHolder.tvDueByDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDueByDate, "field 'tvDueByDate'"), R.id.tvDueByDate, "field 'tvDueByDate'", TextView.class);
        task2ThreadViewHolder.tvTaskStatus = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskStatus, "field 'tvTaskStatus'"), R.id.tvTaskStatus, "field 'tvTaskStatus'", TextView.class);
        // The element with this id must be a ViewAnimator or one of its subclasses.
        task2ThreadViewHolder.viewAnimatorText = Utils.castView(Utils.findRequiredView(view, R.id.viewAnimatorText, "field 'viewAnimatorText'"), R.id.viewAnimatorText, "field 'viewAnimatorText'", ViewAnimator.class);
        task2ThreadViewHolder.ivMessageTypeIcon = Utils.castView(Utils.findRequiredView(view, R.id.ivMessageTypeIcon, "field 'ivMessageTypeIcon'"), R.id.ivMessageTypeIcon, "field 'ivMessageTypeIcon'", ImageView.class);
        task2ThreadViewHolder.tvMessageText = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageText, "field 'tvMessageText'"), R.id.tvMessageText, "field 'tvMessageText'", ClickPreventableTextView.class);
        task2ThreadViewHolder.tvDeleteForEveryOne = Utils.castView(Utils.findRequiredView(view, R.id.tvDeleteForEveryOne, "field 'tvDeleteForEveryOne'"), R.id.tvDeleteForEveryOne, "field 'tvDeleteForEveryOne'", ClickPreventableTextView.class);
        task2ThreadViewHolder.tvMessageTextMarkedSpam = Utils.castView(Utils.findRequiredView(view, R.id.tvMessageTextMarkedSpam, "field 'tvMessageTextMarkedSpam'"), R.id.tvMessageTextMarkedSpam, "field 'tvMessageTextMarkedSpam'", ClickPreventableTextView.class);
        task2ThreadViewHolder.tvInfoMessage = Utils.castView(Utils.findRequiredView(view, R.id.tvInfoMessage, "field 'tvInfoMessage'"), R.id.tvInfoMessage, "field 'tvInfoMessage'", ClickPreventableTextView.class);
        task2ThreadViewHolder.constraintLayout = Utils.castView(Utils.findRequiredView(view, R.id.constraintLayout, "field 'constraintLayout'"), R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
        // The field is filled from the view whose id is ivUnreadIcon, and the cast requires that
        // view to be a TextView. Renaming or retyping that layout element breaks this binding.
        task2ThreadViewHolder.tvUnReadThreadCount = Utils.castView(Utils.findRequiredView(view, R.id.ivUnreadIcon, "field 'tvUnReadThreadCount'"), R.id.ivUnreadIcon, "field 'tvUnReadThreadCount'", TextView.class);
        // Stored as a plain View with no cast, so any widget type is accepted for this id.
        task2ThreadViewHolder.viewTopSpace = Utils.findRequiredView(view, R.id.viewTopSpace, "field 'viewTopSpace'");
    }

    /**
     * Releases the holder's view references so the holder no longer keeps the row views reachable.
     * Calling it a second time throws.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        IndGroupAdapter.Task2ThreadViewHolder task2ThreadViewHolder = this.target;
        // A non-null target means the bindings are still live.
        if (task2ThreadViewHolder != null) {
            // The target is cleared before the fields so that any later call skips this branch and
            // reaches the throw below.
            this.target = null;
            task2ThreadViewHolder.tvDate = null;
            task2ThreadViewHolder.tvSeenTime = null;
            task2ThreadViewHolder.tvThreadMessageSenderName = null;
            task2ThreadViewHolder.layoutTaskCreatorAndAssigneeBg = null;
            task2ThreadViewHolder.tvTaskCreatorAndAssignee = null;
            task2ThreadViewHolder.tvTaskTitle = null;
            task2ThreadViewHolder.tvOverdue = null;
            task2ThreadViewHolder.tvDueByDate = null;
            task2ThreadViewHolder.tvTaskStatus = null;
            task2ThreadViewHolder.viewAnimatorText = null;
            task2ThreadViewHolder.ivMessageTypeIcon = null;
            task2ThreadViewHolder.tvMessageText = null;
            task2ThreadViewHolder.tvDeleteForEveryOne = null;
            task2ThreadViewHolder.tvMessageTextMarkedSpam = null;
            task2ThreadViewHolder.tvInfoMessage = null;
            task2ThreadViewHolder.constraintLayout = null;
            task2ThreadViewHolder.tvUnReadThreadCount = null;
            task2ThreadViewHolder.viewTopSpace = null;
            return;
        }
        // Reached on every call after the first successful unbind().
        throw new IllegalStateException("Bindings already cleared.");
    }
}
