package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.File;
import java.util.List;
import android.graphics.animation.RenderNodeAnimator;
import android.os.Handler;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeRenderNodeAnimator;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import stubs.server.Servers;

/**
 * The app in its host: starts the stand-in servers (stubs/server), lets Robolectric create ApplicationLoader
 * (through HostApplicationLoader), launches the launcher Activity and plays the system around it (Host).
 * Without a steps file it runs the main looper for a while (-Dhost.seconds, default 8). With
 * -Dhost.steps=FILE it carries out the file's lines, one user action a line, in order (Host.step says
 * which actions there are); a line it can't carry out stops the run with its number and why. Then it prints
 * what is on the screen (the Activity and its visible texts) and writes target/screen.png.
 * It runs on a common phone's screen (411x891 dp), and the render thread's animators end as on a phone (RenderAnimators).
 * Not part of the normal test run (the name matches no surefire pattern): mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp", shadows = StartApp.RenderAnimators.class)
public class StartApp {
    /**
     * The animators that run on the render thread (a circular reveal, ViewAnimationUtils.createCircularReveal): in native graphics
     * Robolectric hands them to its native runtime (ShadowNativeRenderNodeAnimator), where no render thread plays them: they end only
     * when their view goes away (its screen closed), so their listeners run late, after the screen is gone (its legacy shadow plays
     * them on the Choreographer). Here each one, once running, ends as the looper's clock passes its duration, as on a phone, and its
     * end is told once (the native runtime's late end is not told again).
     */
    @Implements(value = RenderNodeAnimator.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
    public static class RenderAnimators extends ShadowNativeRenderNodeAnimator {
        @RealObject RenderNodeAnimator animator;

        @Implementation
        protected void moveToRunningState() {
            reflector(Real.class, animator).moveToRunningState();
            new Handler(Looper.getMainLooper()).postDelayed(() -> reflector(Ending.class, animator).onFinished(), animator.getDuration());
        }

        @Implementation
        protected void onFinished() {
            Real real = reflector(Real.class, animator);
            if (real.getState() != 3) real.onFinished(); // 3: STATE_FINISHED
        }

        @ForType(RenderNodeAnimator.class)
        interface Real {
            @Direct void moveToRunningState();
            @Direct void onFinished();
            @Accessor("mState") int getState();
        }

        @ForType(RenderNodeAnimator.class)
        interface Ending { void onFinished(); } // as the render thread tells it (a RevealAnimator drops its clip first)
    }

    @Test
    public void start() throws Exception {
        Servers servers = new Servers().start();
        try {
            Host host = Host.launch(extras(servers));
            String steps = System.getProperty("host.steps", "");
            if (steps.isEmpty()) {
                host.settle(1000L * Integer.getInteger("host.seconds", 8));
            } else {
                List<String> lines = Host.lines(new File(steps));
                try {
                    host.run(lines.toArray(new String[0]));
                } catch (Host.StepFailed e) {
                    System.out.println("[host] stopped: " + steps + " " + e.getMessage());
                    host.screen("screen");
                    throw e;
                }
            }
            host.screen("screen");
        } finally {
            servers.stop();
        }
    }

    /** -Dhost.extras=NAME=VALUE;...: the launch intent's extras (as the companion app starts the app); authToken=token:USER is the stand-in's sign-in token for that user. */
    static android.os.Bundle extras(Servers servers) {
        String spec = System.getProperty("host.extras", "");
        if (spec.isEmpty()) return null;
        android.os.Bundle extras = new android.os.Bundle();
        for (String kv : spec.split(";")) {
            String[] nv = kv.split("=", 2);
            extras.putString(nv[0].trim(), nv[1].startsWith("token:") ? servers.tokenOf(nv[1].substring(6)) : nv[1]);
        }
        return extras;
    }
}
