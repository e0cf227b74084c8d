package app.search;

import com.norsalor.altmessenger.ui.base.BaseActivity;

//Check if update available on play store
public final class AppUpdateInfoListener implements e.j.a.f.a.h.b {
    public final BaseActivity activity;

    public AppUpdateInfoListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        BaseActivity activity = this.activity;
        e.j.a.f.a.a.a info = (e.j.a.f.a.a.a) obj;
        // Stored before the checks, so the activity keeps the latest info even when nothing else
        // runs.
        activity.appUpdateInfo = info;
        if (info.o() == 2 && info.j(e.j.a.f.a.a.c.c(0)) != null && this.activity.appData != null) {
            int availableVersionCode = info.a();
            int lastShownAvailableVersionCode = this.activity.appData.getAppPreferences().getAppUpdateShownForVersion();
            this.activity.onContentViewSet(availableVersionCode);
            // checkAppUpdate runs only when this version differs from the one last recorded as
            // shown.
            if (lastShownAvailableVersionCode != availableVersionCode) {
                this.activity.checkAppUpdate();
            }
        }
    }
}
