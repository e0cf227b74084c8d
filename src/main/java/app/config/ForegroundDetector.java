/*
 * Counts started activities through the lifecycle callbacks and turns that count into foreground
 * and background edges for listeners; only the started and stopped callbacks carry logic.
 */
package app.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks whether any activity of the app is started. The Application creates the single instance
 * in onCreate; getInstance returns it (null before that). Listeners hear the change when the
 * first activity starts and when the last one stops.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public static ForegroundDetector instance;

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a notification loop runs,
     * since each loop walks a snapshot.
     */
    public final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * When one activity opens another, Android starts the new one before stopping the old, so the
     * count goes 1, 2, 1 and no background event fires.
     */
    private int startedActivities = 0;

    public ForegroundDetector(Application application) {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static ForegroundDetector getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public boolean isInForeground() {
        return isForeground();
    }

    public boolean isInBackground() {
        return !isForeground();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        // Only the step from 0 to 1 notifies, so a second started activity is silent.
        if (startedActivities == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop without a matching start leaves the count at zero instead of going negative.
        if (startedActivities > 0) {
            startedActivities--;
        }
        // Checked after the guard, so a stop that arrives while the count is already zero notifies
        // background again.
        if (startedActivities == 0) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
