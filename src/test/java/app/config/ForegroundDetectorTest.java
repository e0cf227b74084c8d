/*
 * Drives two Robolectric activities through start and stop and checks ForegroundDetector, created
 * over the application. It must report foreground while at least one activity is started and
 * notify its listeners once on each transition.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundDetectorTest {
    @Test
    public void foregroundWhileAnyActivityIsStarted() {
        ForegroundDetector detector = new ForegroundDetector(RuntimeEnvironment.getApplication());
        // Creating the detector makes it the one getInstance returns.
        assertSame(detector, ForegroundDetector.getInstance());
        List<String> heard = new ArrayList<>();
        detector.listeners.add(new ForegroundDetector.Listener() {
            @Override public void onBecameForeground() { heard.add("foreground"); }
            @Override public void onBecameBackground() { heard.add("background"); }
        });
        assertTrue(detector.isInBackground());

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(detector.isForeground());
        first.pause().stop();
        // Stopping one activity still leaves the other started, so no transition fires here.
        assertTrue(detector.isInForeground());
        second.pause().stop();
        assertFalse(detector.isForeground());
        // Two setups and two stops give exactly one event each way, not one per activity.
        assertEquals(Arrays.asList("foreground", "background"), heard);
    }
}
