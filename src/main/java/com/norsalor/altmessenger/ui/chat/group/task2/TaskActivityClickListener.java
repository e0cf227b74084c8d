/*
 * Click handler for CreateOrUpdateTaskActivity's delete dialog. Id 0 deletes the task and then
 * dismisses deleteDialog, id 1 only dismisses it, and other ids throw.
 */
package com.norsalor.altmessenger.ui.chat.group.task2;

import android.view.View;

import app.util.AppUtils;

public final class TaskActivityClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public TaskActivityClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id != 1) {
                throw null;
            }
            AppUtils.dismissDialog(((CreateOrUpdateTaskActivity) this.owner).deleteDialog);
            return;
        }
        ((CreateOrUpdateTaskActivity) this.owner).deleteTask();
        AppUtils.dismissDialog(((CreateOrUpdateTaskActivity) this.owner).deleteDialog);
    }
}
