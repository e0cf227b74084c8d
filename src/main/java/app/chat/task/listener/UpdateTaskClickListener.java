/*
 * Click handler whose only effect is to dismiss the two-action dialog it was built with, via
 * AppUtils; nothing else is sent or changed.
 */
package app.chat.task.listener;

import android.view.View;

import app.dialog.GenericTwoActionDialog;
import app.util.AppUtils;

final public class UpdateTaskClickListener implements View.OnClickListener {

    final public GenericTwoActionDialog task;

    public UpdateTaskClickListener(GenericTwoActionDialog task) {
        this.task = task;
    }

    @Override
    final public void onClick(View view) {

        AppUtils.dismissDialog(task);

    }

}
