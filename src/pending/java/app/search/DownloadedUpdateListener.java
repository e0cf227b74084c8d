package app.search;

import java.util.Objects;

//Check if update is already downloaded
public final class DownloadedUpdateListener implements e.j.a.f.a.h.b {
    public final UpdateCheckSubscriber host;

    public DownloadedUpdateListener(UpdateCheckSubscriber subscriber) {
        this.host = subscriber;
    }

    @Override
    public final void onSuccess(Object obj) {
        UpdateCheckSubscriber subscriber = host;
        // Throws ClassCastException unless the task delivers an e.j.a.f.a.a.a; only l() equal to
        // 11 goes on.
        e.j.a.f.a.a.a info = (e.j.a.f.a.a.a) obj;
        Objects.requireNonNull(subscriber);
        if (info.l() == 11) {
            subscriber.activity.onAfterViewsBound();
        }
    }
}
