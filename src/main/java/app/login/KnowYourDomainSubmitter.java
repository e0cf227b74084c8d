/*
 * Handles the help-desk dialog's submission by closing the domain dialog and then, if domain,
 * employee name and cxNo are all non-empty, showing progress and starting a token request through
 * the activity's presenter. The device identifier sent is the android id when it is not blank,
 * otherwise the stored device id. The same value goes to TokenDomainObserver along with the
 * entered fields.
 */
package app.login;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import app.chat.data.DataManager;
import app.dialog.HelpDeskDialog.HelpDeskListener;
import app.changepassword.DomainCheckPresenter;
import app.changepassword.TokenDomainObserver;
import app.login.request.DeviceIdRequest;
import app.util.AppUtils;

import com.norsalor.altmessenger.ui.login.KnowYourDomainActivity;

public final class KnowYourDomainSubmitter implements HelpDeskListener {
    public final KnowYourDomainActivity activity;

    public KnowYourDomainSubmitter(KnowYourDomainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void submitDomain(String domain, String employeeName, String cxNo) {
        KnowYourDomainActivity activity = this.activity;
        AlertDialog alertDialog = activity.domainDialog;
           // The dialog is dismissed before the fields are checked, so it closes even when a field
           // is empty and nothing else happens.
           if (alertDialog != null && alertDialog.isShowing())
           activity.domainDialog.dismiss();
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(employeeName) &&
                !TextUtils.isEmpty(cxNo)) {
           DomainCheckPresenter presenter = activity.presenter;
                presenter.view.showProgress();
                DataManager dataManager = presenter.cacheStore;
                // Prefer the android id; fall back to the stored device id
                String deviceId = dataManager.getAndroidId();
                if (AppUtils.isNotBlank(deviceId)) {
                    Log.i("DeviceIdentifier", "using android id");
                } else {
                    Log.i("DeviceIdentifier", "using device id");
                    deviceId = dataManager.getDeviceId();
                }
                DataManager tokenDataManager = presenter.cacheStore;
                // The observer takes cxNo before employeeName, the reverse of this method's
                // parameter order.
                presenter.subscribe(
                        tokenDataManager.doKnowYourDomainGetToken(tokenDataManager.versionCode, new DeviceIdRequest(deviceId)),
                        new TokenDomainObserver(presenter, presenter, deviceId, domain, cxNo, employeeName));
        }
    }
}
