package app.search;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.tasks.OnSuccessListener;

import java.util.Objects;

//Check if update is already downloaded
public final class DownloadedUpdateListener implements OnSuccessListener {
    public final UpdateCheckSubscriber host;

    public DownloadedUpdateListener(UpdateCheckSubscriber subscriber) {
        this.host = subscriber;
    }

    @Override
    public final void onSuccess(Object obj) {
        UpdateCheckSubscriber subscriber = host;
        // Throws ClassCastException unless the task delivers an AppUpdateInfo; only installStatus() equal to
        // DOWNLOADED goes on.
        AppUpdateInfo info = (AppUpdateInfo) obj;
        Objects.requireNonNull(subscriber);
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            subscriber.activity.onUpdateDownloaded();
        }
    }
}
