/*
 * Handles the scheduled-config response. parseResponse yields a success flag first and the config
 * third. On success, it stores the config on the activity and records the fetch time, then chooses
 * between the notification popup and the NPS bottom sheet. The subscription is kept in
 * activity.npsDisposable.
 */
package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

import app.api.response.ApiResponse;
import app.chat.notify.HttpErrorMessages;
import app.config.sync.ResponseConfigSch;
import app.connection.SilentObserver;
import app.dialog.NotificationDialog;
import app.util.AppUtils;
import app.util.Logger;

import io.reactivex.disposables.Disposable;

import kotlin.Triple;

import retrofit2.Response;

public class NotificationSubscriber extends SilentObserver<Response<ApiResponse<ResponseConfigSch>>> {
    public final BaseActivity activity;

    public NotificationSubscriber(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
        activity.npsDisposable = d;
    }

    @Override
    public void onNext(Response<ApiResponse<ResponseConfigSch>> voidResponse) {
        Triple<Boolean, String, ResponseConfigSch> feedbackTriple = HttpErrorMessages.INSTANCE.parseResponse(activity.context, voidResponse, true);
        // On failure, npsConfig and the stored timestamp keep their earlier values.
        if (feedbackTriple.getFirst()) {
            activity.npsConfig = feedbackTriple.getThird();
            activity.appData.appPreferences.setScheduleConfigHitAtTimestamp(System.currentTimeMillis());
            if (activity.npsConfig.isPopupValid()) {
                Logger.log(BaseActivity.LOG_TAG, "showNotificationDialog()");
                String popupUrl = activity.npsConfig.getPopUpUrl();
                // With a valid popup but a null or empty URL, the else branch shows the bottom
                // sheet instead. A valid popup that is already shown does nothing.
                if (activity.npsConfig.isPopupValid() && !AppUtils.isNullOrEmpty(popupUrl)) {
                    if (!activity.npsConfig.isPopupShown()) {
                        // The previous dialog is dismissed before the field is replaced.
                        AppUtils.dismissDialog(activity.notificationDialog);
                        activity.notificationDialog = new NotificationDialog(activity.context,
                                activity.npsConfig.getNotificationTitle(), new NotificationDialogCallback(activity, popupUrl));
                        activity.notificationDialog.show();
                    }
                } else {
                    Logger.log(BaseActivity.LOG_TAG, "Notification Dialog not enabled or popup url empty");
                    activity.showNpsBottomSheet();
                }
            } else if (activity.npsConfig.isNpsValid()) {
                activity.showNpsBottomSheet();
            }
        }
    }
}
