package app.search;

import android.util.Log;

import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.google.android.play.core.install.InstallState;

import java.util.Objects;

//Check update install state after downloading
public final class InstallStateListener implements e.j.a.f.a.f.a {
    public final BaseActivity activity;

    public InstallStateListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(Object obj) {
        BaseActivity activity = this.activity;
        InstallState state = (InstallState) obj;
        // Throws on a null activity before any state is read.
        Objects.requireNonNull(activity);
        // Any value other than 11 only logs; onAfterViewsBound runs just for 11, the downloaded
        // case.
        if (state.c() == 11) {
            Log.i(BaseActivity.LOG_TAG, "addInAppUpdateStateListener()-> downloaded");
            activity.onAfterViewsBound();
            return;
        }
        Log.i(BaseActivity.LOG_TAG, "addInAppUpdateStateListener()-> not downloaded");
    }
}
