/*
 * Click handler for GroupProfileActivity's exit dialog. Id 0 sends an EXIT group IQ through the
 * presenter when online, or shows a no-internet error otherwise. It then logs an analytics event
 * and dismisses the dialog. Id 1 only dismisses the dialog, and other ids throw.
 */
package com.norsalor.altmessenger.ui.userorgroupprofile.group;

import android.view.View;

import app.api.model.GroupSettingsPresenter;
import app.api.model.GroupSettingsView;
import app.util.Analytics;
import app.util.AppUtils;
import app.config.UserConfigManager;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.axmpp.iq.IQGroup;
import com.norsalor.altmessenger.helper.NetworkUtil;

import java.util.Objects;

public final class GroupExitClickListener implements View.OnClickListener {

    public final int id;
    public final Object owner;

    public GroupExitClickListener(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (this.id != 0) {
            if (this.id == 1) {
                AppUtils.dismissDialog(((GroupProfileActivity) this.owner).dialog);
                return;
            }
            throw null;
        }
        GroupSettingsPresenter presenter = ((GroupProfileActivity) this.owner).getPresenter();
        // A null presenter throws before the network check, analytics or dismissal.
        Objects.requireNonNull(presenter);
        if (!NetworkUtil.isConnected()) {
            GroupSettingsView settingsView = presenter.view;
            String string = presenter.context.getString(R.string.no_internet_connection);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.no_internet_connection)");
            settingsView.showError(string);
        } else {
            // The IQ result is observed by the presenter's refreshObserver, not by a new observer.
            presenter.subscribeAsync(presenter.sendGroupIq(IQGroup.Action.EXIT, null), presenter.refreshObserver);
        }
        // The event is logged on every id-0 click, including offline ones where no exit was sent.
        // The presenter is fetched again here instead of reusing the local one.
        Analytics.logEvent(((GroupProfileActivity) this.owner).getPresenter().context, "User_Chat_GroupDetailScreenExitGroup", String.valueOf(UserConfigManager.loginStatus), UserConfigManager.username);
        AppUtils.dismissDialog(((GroupProfileActivity) this.owner).dialog);
    }
}
