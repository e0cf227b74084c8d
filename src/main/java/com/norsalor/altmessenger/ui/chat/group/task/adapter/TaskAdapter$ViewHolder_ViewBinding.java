/*
 * Fills the five TextView fields of a TaskAdapter.ViewHolder from its item view and clears them
 * again on unbind. The constructor keeps the holder in target. unbind uses a null target to detect
 * a second call and throws, so it may run only once per binding.
 */
package com.norsalor.altmessenger.ui.chat.group.task.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.norsalor.altmessenger.R;

import butterknife.internal.Utils;

public class TaskAdapter$ViewHolder_ViewBinding implements Unbinder {

    public TaskAdapter.ViewHolder target;

    public TaskAdapter$ViewHolder_ViewBinding(TaskAdapter.ViewHolder target, View view) {
        this.target = target;

        // Each lookup fails with the quoted field name if the id is missing from the layout or its
        // view is not a TextView.
        target.tvDate = Utils.castView(Utils.findRequiredView(view, R.id.tvDate, "field 'tvDate'"), R.id.tvDate, "field 'tvDate'", TextView.class);
        target.tvTaskAssignedBy = Utils.castView(Utils.findRequiredView(view, R.id.tvTaskAssignedBy, "field 'tvTaskAssignedBy'"), R.id.tvTaskAssignedBy, "field 'tvTaskAssignedBy'", TextView.class);
        target.tvOverdue = Utils.castView(Utils.findRequiredView(view, R.id.tvOverdue, "field 'tvOverdue'"), R.id.tvOverdue, "field 'tvOverdue'", TextView.class);
        target.tvRemark = Utils.castView(Utils.findRequiredView(view, R.id.tvRemark, "field 'tvRemark'"), R.id.tvRemark, "field 'tvRemark'", TextView.class);
        target.tvGroupName = Utils.castView(Utils.findRequiredView(view, R.id.tvGroupName, "field 'tvGroupName'"), R.id.tvGroupName, "field 'tvGroupName'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields means any later unbind call hits the null check above.
        this.target = null;
        target.tvDate = null;
        target.tvTaskAssignedBy = null;
        target.tvOverdue = null;
        target.tvRemark = null;
        target.tvGroupName = null;
    }
}
