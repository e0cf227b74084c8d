/*
 * Connects the views of a task chat row to an IndGroupAdapter.Task2ViewHolder, and later
 * disconnects them. The constructor resolves each child of the inflated row by id, checks its
 * widget type and assigns it to the holder. unbind() nulls those same fields exactly once. Any
 * further call throws, because the target reference has already been cleared.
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

public class IndGroupAdapter$Task2ViewHolder_ViewBinding implements Unbinder {
    /**
     * Bound holder. It stays non-null until the first unbind(), which uses its null state to
     * reject a repeat call.
     */
    public IndGroupAdapter.Task2ViewHolder target;

    /**
     * Every lookup below is required, so the row layout passed as view must contain each id with a
     * compatible type.
     */
    public IndGroupAdapter$Task2ViewHolder_ViewBinding(IndGroupAdapter.Task2ViewHolder task2ViewHolder, View view) {
        this.target = task2ViewHolder;
        // A missing id makes findRequiredView throw an IllegalStateException naming the quoted
        // field, and a view of the wrong class makes castView throw. Either way the failure
        // surfaces when the holder is created.
        task2ViewHolder.tvDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        task2ViewHolder.tvTaskCreatorAndAssignee = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskCreatorAndAssignee, "field 'tvTaskCreatorAndAssignee'"), R.id.tvTaskCreatorAndAssignee, "field 'tvTaskCreatorAndAssignee'", TextView.class);
        task2ViewHolder.layoutTaskCreatorAndAssigneeBg = Utils.castView(Utils.findRequiredView(view, R.id.layoutTaskCreatorAndAssigneeBg, "field 'layoutTaskCreatorAndAssigneeBg'"), R.id.layoutTaskCreatorAndAssigneeBg, "field 'layoutTaskCreatorAndAssigneeBg'", ConstraintLayout.class);
        // The title must be a ClickPreventableTextView, not merely a TextView, or the cast fails.
        task2ViewHolder.tvTaskTitle = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskTitle, "field 'tvTaskTitle'"), R.id.tvTaskTitle, "field 'tvTaskTitle'", ClickPreventableTextView.class);
        task2ViewHolder.tvOverdue = Utils.castView(Utils.findRequiredView(view, R.id.tvOverdue, "field 'tvOverdue'"), R.id.tvOverdue, "field 'tvOverdue'", TextView.class);
        task2ViewHolder.tvDueByDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDueByDate, "field 'tvDueByDate'"), R.id.tvDueByDate, "field 'tvDueByDate'", TextView.class);
        task2ViewHolder.tvTaskStatus = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskStatus, "field 'tvTaskStatus'"), R.id.tvTaskStatus, "field 'tvTaskStatus'", TextView.class);
        task2ViewHolder.tvSeenTime = Utils.castView(Utils.findRequiredView(view, R.id.tvSeenTime, "field 'tvSeenTime'"), R.id.tvSeenTime, "field 'tvSeenTime'", TextView.class);
        Utils.castView(Utils.findRequiredView(view, R.id.ivMsgStatus, "field 'ivMsgStatus'"), R.id.ivMsgStatus, "field 'ivMsgStatus'", ImageView.class);
        // Taken as a plain View with no type check, so any widget may carry this id.
        task2ViewHolder.viewTopSpace = Utils.findRequiredView(view, R.id.viewTopSpace, "field 'viewTopSpace'");
        // The element with this id must be a FrameLayout or one of its subclasses.
        task2ViewHolder.frameSelected = Utils.castView(Utils.findRequiredView(view, R.id.frameSelected, "field 'frameSelected'"), R.id.frameSelected, "field 'frameSelected'", FrameLayout.class);
    }

    /**
     * Nulls the holder's view fields so it stops referencing the row views. It throws on a second
     * call.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        IndGroupAdapter.Task2ViewHolder task2ViewHolder = this.target;
        if (task2ViewHolder != null) {
            // Clearing target first is what makes any later call fall through to the exception.
            this.target = null;
            task2ViewHolder.tvDate = null;
            task2ViewHolder.tvTaskCreatorAndAssignee = null;
            task2ViewHolder.layoutTaskCreatorAndAssigneeBg = null;
            task2ViewHolder.tvTaskTitle = null;
            task2ViewHolder.tvOverdue = null;
            task2ViewHolder.tvDueByDate = null;
            task2ViewHolder.tvTaskStatus = null;
            task2ViewHolder.tvSeenTime = null;
            task2ViewHolder.viewTopSpace = null;
            task2ViewHolder.frameSelected = null;
            return;
        }
        // Only reached when unbind() runs again after the bindings were already cleared.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
