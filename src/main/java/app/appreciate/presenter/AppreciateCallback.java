/*
 * Keeps the appreciate activity, the user's JID and the selected member in final public fields for
 * the preview dialog's appreciation listener, and defines no methods of its own.
 */
package app.appreciate.presenter;

import com.norsalor.altmessenger.ui.chat.group.appreciation.appreciate.AppreciateActivity;

import app.dialog.AppreciationPreviewDialog;
import app.selection.model.SelectedMember;

public final class AppreciateCallback implements AppreciationPreviewDialog.AppreciationListener {

    public final AppreciateActivity activity;
    public final String userJid;
    public final SelectedMember selectedMember;

    public AppreciateCallback(AppreciateActivity activity, String userJid,
                              SelectedMember selectedMember) {
        this.activity = activity;
        this.userJid = userJid;
        this.selectedMember = selectedMember;
    }

}
