package app.chat.task.listener;

import android.view.View;

import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.group.task.UpdateAssignedTaskActivity;

import app.dialog.GenericTwoActionDialog;
import app.util.AppUtils;

final public class AssignedTaskDeleteListener implements View.OnClickListener {

    final public UpdateAssignedTaskActivity activity;
    final public GenericTwoActionDialog task;

    public AssignedTaskDeleteListener(
            UpdateAssignedTaskActivity activity, GenericTwoActionDialog task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    final public void onClick(View view) {
        // The dialog is dismissed first, so it is already closed when the activity starts sending.
        AppUtils.dismissDialog(task);
        activity.sendTaskMessage(MessageType.TODO_DELETE);
    }

}
