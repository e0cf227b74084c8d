/*
 * Sends or edits an appreciation when the preview dialog's appreciate button is tapped. It casts
 * the dialog's listener to AppreciateCallback to reach the activity, the selected member and the
 * remark, and closes the activity's preview dialog. In edit mode it posts an edit request for the
 * activity's stanzaId. Otherwise it fetches the member, maps the result into a poll or fame send,
 * and shows progress. Both paths run through the activity's presenter, whose subscribers handle
 * the results.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.enums.GroupType;
import com.norsalor.altmessenger.helper.NetworkUtil;
import com.norsalor.altmessenger.ui.chat.group.appreciation.appreciate.AppreciateActivity;

import app.appreciate.presenter.AppreciateCallback;
import app.appreciate.presenter.ContactFameMapper;
import app.appreciate.presenter.FameSendMapper;
import app.appreciate.presenter.PollCreatePresenter;
import app.appreciate.presenter.PollCreateSubscriber;
import app.appreciate.presenter.PollResponseMapper;
import app.appreciate.presenter.ResponseMapper;
import app.appreciate.presenter.ResultSubscriber;
import app.chat.data.DataManager;
import app.config.UserConfigManager;
import app.network.dto.AppreciationEditRequest;
import app.selection.model.SelectedMember;

public final class SubmitAppreciationClickListener implements View.OnClickListener {

    public final AppreciationPreviewDialog dialog;

    public SubmitAppreciationClickListener(final AppreciationPreviewDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        // The flag is set before any work and is never reset here. Repeat taps, and taps after an
        // early exit such as being offline, do nothing on this dialog.
        if (!dialog.submitted) {
            dialog.submitted = true;
            AppreciateCallback callback = (AppreciateCallback) dialog.listener;
            AppreciateActivity activity = callback.activity;
            // The callback's userJid value is sent as the remark in both the edit and the send
            // paths.
            String remark = callback.userJid;
            SelectedMember selectedMember = callback.selectedMember;
            Dialog activityDialog = activity.previewDialog;
            // Dismisses the preview dialog the activity holds, guarded so a dialog already closed
            // or never created is skipped.
            if (activityDialog != null && activityDialog.isShowing()) {
                activity.previewDialog.dismiss();
            }
            if (activity.editMode) {
                // edit an existing appreciation
                PollCreatePresenter presenter = activity.presenter;
                String stanzaId = activity.stanzaId;
                // Without a logged-in username and domain the edit is dropped with no message to
                // the user.
                if (UserConfigManager.username != null && UserConfigManager.domain != null) {
                    DataManager dataManager = presenter.dataManager;
                    String token = dataManager.getToken();
                    String userid = UserConfigManager.username;
                    String domainName = UserConfigManager.domain;
                    // ResponseMapper maps the edit response, and ResultSubscriber receives it with
                    // the presenter in both roles.
                    presenter.subscribe(dataManager.editAppreciation(token, new AppreciationEditRequest(stanzaId, userid, domainName, remark)).map(new ResponseMapper(presenter)),
                            new ResultSubscriber(presenter, presenter));
                }
            } else {
                // send a new appreciation to the group
                PollCreatePresenter presenter = activity.presenter;
                GroupType groupType = activity.groupType;
                String groupJid = activity.groupJid;
                String groupName = activity.groupName;
                // When offline, only a message is shown; no request or progress starts.
                if (!NetworkUtil.isConnected()) {
                    presenter.view.showMessage(presenter.getContext().getString(R.string.no_internet_connection));
                } else {
                    String memberJid = selectedMember.getJid();
                    presenter.dataManager.getContactDetail(memberJid).switchMap(new FameSendMapper(presenter, selectedMember, groupType, groupJid, groupName, remark));
                    presenter.view.showProgress();
                    DataManager dataManager = presenter.dataManager;
                    // Member lookup feeds ContactFameMapper with the group details and remark,
                    // then PollResponseMapper; PollCreateSubscriber receives the outcome.
                    presenter.subscribe(dataManager.fetchMember(selectedMember.getJid()).switchMap(new ContactFameMapper(presenter, groupJid, groupType, groupName, remark))
                            .switchMap(new PollResponseMapper(presenter)), new PollCreateSubscriber(presenter, presenter));
                }
            }
        }
    }
}
