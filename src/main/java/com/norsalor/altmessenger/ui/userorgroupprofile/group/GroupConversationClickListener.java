/*
 * Click handler for GroupProfileActivity's dialog. Id 0 shows progress and asks the presenter's
 * DataManager whether the conversation named by the activity has messages, handing the result to
 * GroupActionObserver. Id 1 only dismisses the dialog, and other ids throw.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.view.View;

import app.chat.data.DataManager;
import app.api.model.GroupActionObserver;
import app.api.model.GroupSettingsPresenter;
import app.util.AppUtils;

import java.util.Objects;

public final class GroupConversationClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public GroupConversationClickListener(int id, Object activity) {
        this.id = id;
        this.owner = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id != 1) {
                throw null;
            }
            AppUtils.dismissDialog(((GroupProfileActivity) this.owner).dialog);
            return;
        }
        GroupSettingsPresenter presenter = ((GroupProfileActivity) this.owner).getPresenter();
        String conversationId = ((GroupProfileActivity) this.owner).getName();
        Objects.requireNonNull(presenter);
        // A null conversation id throws before progress is shown.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        // Progress is shown before the dataManager check, so the throw below leaves progress
        // visible and the dialog open.
        presenter.view.showProgress();
        DataManager dataManager = presenter.dataManager;
        if (dataManager != null) {
            // The dialog is dismissed right after subscribing, without waiting for the result.
            presenter.subscribeAsync(dataManager.hasMessagesInConversation(conversationId), new GroupActionObserver(presenter, presenter));
            AppUtils.dismissDialog(((GroupProfileActivity) this.owner).dialog);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dataManager");
        throw null;
    }
}
