package host;

import java.io.File;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.server.Servers;

/**
 * The app in its host: starts the stand-in servers (stubs/server), lets Robolectric create ApplicationLoader
 * (through HostApplicationLoader), launches the launcher Activity and plays the system around it (Host).
 * Without a steps file it runs the main looper for a while (-Dhost.seconds, default 8). With
 * -Dhost.steps=FILE it carries out the file's lines, one user action a line, in order (Host.step says
 * which actions there are); a line it can't carry out stops the run with its number and why. Then it prints
 * what is on the screen (the Activity and its visible texts) and writes target/screen.png.
 * Not part of the normal test run (the name matches no surefire pattern): mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Servers servers = new Servers().start();
        try {
            Host host = Host.launch();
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
}
