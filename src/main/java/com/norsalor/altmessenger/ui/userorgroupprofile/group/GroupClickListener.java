/*
 * Click handler for GroupProfileActivity's dialog. Id 1 only dismisses the dialog. Id 0 starts the
 * presenter's group action when the network is up, or shows a no-internet error otherwise, and
 * then dismisses the dialog. Other ids throw.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.view.View;

import app.chat.data.DataManager;
import app.api.model.GroupActionObserver;
import app.api.model.GroupRequestMapper;
import app.api.model.GroupSettingsPresenter;
import app.api.model.GroupSettingsView;
import app.util.AppUtils;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.helper.NetworkUtil;

import java.util.Objects;

public final class GroupClickListener implements View.OnClickListener {
    public final int id;
    public final Object owner;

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
        // A null presenter throws before any network check or dismissal.
        Objects.requireNonNull(presenter);
        // When offline, nothing is requested, but the dialog is still dismissed below.
        if (!NetworkUtil.isConnected()) {
            GroupSettingsView settingsView = presenter.view;
            String string = presenter.context.getString(R.string.no_internet_connection);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.no_internet_connection)");
            settingsView.showError(string);
        } else {
            DataManager dataManager = presenter.dataManager;
            if (dataManager != null) {
                // The group name from the view feeds getMessageJson, and each emission is
                // switch-mapped through GroupRequestMapper. switchMap drops an earlier inner
                // request if a new emission arrives. GroupActionObserver receives the results.
                io.reactivex.Observable observable = dataManager.getMessageJson(presenter.view.getName()).switchMap(new GroupRequestMapper(presenter));
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(observable, "dataManager.getLastMessa\u2026\" + it)\n                }");
                presenter.subscribeAsync(observable, new GroupActionObserver(presenter, presenter));
            } else {
                // Without a dataManager this throws, and the dialog dismissal after the if/else is
                // never reached.
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dataManager");
                throw null;
            }
        }
        AppUtils.dismissDialog(((GroupProfileActivity) this.owner).dialog);
    }

    public GroupClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }
}
