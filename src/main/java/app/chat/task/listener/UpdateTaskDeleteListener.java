package app.chat.task.listener;

import android.view.View;

import com.norsalor.altmessenger.enums.MessageType;
import com.norsalor.altmessenger.ui.chat.group.task.UpdateTaskActivity;

import app.dialog.GenericTwoActionDialog;
import app.util.AppUtils;

final public class UpdateTaskDeleteListener implements View.OnClickListener {

    final public UpdateTaskActivity activity;
    final public GenericTwoActionDialog task;

    public UpdateTaskDeleteListener(
            UpdateTaskActivity activity, GenericTwoActionDialog task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    final public void onClick(View view) {
        // The dialog is closed before the status is sent.
        AppUtils.dismissDialog(task);
        activity.sendTaskStatus(MessageType.TODO_DELETE);
    }

}
