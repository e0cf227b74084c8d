/*
 * Click handler for UserProfileActivity's clear-chat dialog. Id 0 shows progress and asks the
 * presenter's DataManager whether the current conversation has messages, handing the result to
 * ClearMessagesObserver. Id 1 only dismisses the dialog, and other ids throw.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.user;

import android.view.View;

import app.chat.data.DataManager;
import app.userprofile.presenter.ClearMessagesObserver;
import app.userprofile.presenter.UserProfilePresenter;
import app.util.AppUtils;

public final class ClearChatDialogClickListener implements View.OnClickListener {

    public final int id;

    public final Object owner;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id != 1) {
                throw null;
            }
            AppUtils.dismissDialog(((UserProfileActivity) this.owner).clearChatDialog);
            return;
        }
        UserProfilePresenter presenter = ((UserProfileActivity) this.owner).presenter;
        // A null presenter throws before progress is shown or the dialog is touched.
        kotlin.jvm.internal.Intrinsics.checkNotNull(presenter);
        String conversationId = ((UserProfileActivity) this.owner).getCurrentJid();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        // Progress appears before the dataManager check, so a missing dataManager leaves progress
        // visible and the dialog open.
        presenter.view.showProgress();
        DataManager dataManager = presenter.dataManager;
        if (dataManager != null) {
            presenter.subscribeAsync(dataManager.hasMessagesInConversation(conversationId), new ClearMessagesObserver(presenter, presenter));
            // The dialog closes right after subscribing, not when the result arrives.
            AppUtils.dismissDialog(((UserProfileActivity) this.owner).clearChatDialog);
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dataManager");
        throw null;
    }

    public ClearChatDialogClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }
}
