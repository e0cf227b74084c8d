package host;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;
import app.config.UserConfigManager;
import app.util.AppUtils;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.norsalor.altmessenger.application.ApplicationLoader;
import com.norsalor.altmessenger.axmpp.SingleConnection;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.DNSResolver;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.SRVRecord;
import org.minidns.dnsname.DnsName;

/**
 * The app's ApplicationLoader as the host starts it (StartApp and every test go through it).
 * <ul>
 * <li>On a device the manifest's FirebaseInitProvider initializes Firebase, and the androidx.startup
 * InitializationProvider initializes WorkManager, before Application.onCreate; Robolectric does not create
 * manifest providers (robolectric/robolectric#8461), so the host does those two steps first; likewise the Facebook
 * SDK's FacebookInitProvider, which initializes the SDK with the manifest's app id.</li>
 * <li>The device's DNS: Smack's MiniDNS asks real DNS servers, which this machine has none of; Smack is given
 * the JVM's resolver, which reads the hosts-file setting that points the app's hosts at the stand-ins.</li>
 * <li>The XMPP session: ConnectionManager.connect always hands SingleConnection a pinned certificate (the
 * default key when the config names none), which no stand-in can present. Whenever the user is signed in and
 * SingleConnection has no connection yet, the host first makes it through the code's own branch for no
 * certificate, initConnection(""): TLS still required, against the device's trusted certificates (here the
 * stand-in's, which names the XMPP domain), and connect() then uses it as it is (it initialises only once). It
 * does so before any Rx task runs, so before the connect loop's first tick.</li>
 * </ul>
 */
public class HostApplicationLoader extends ApplicationLoader {
    static {
        SmackConfiguration.getVersion(); // Smack's initialisation installs MiniDNS first
        DNSUtil.setDNSResolver(new DNSResolver(false) {
            @Override
            protected List<SRVRecord> lookupSRVRecords0(DnsName name, List<HostAddress> failed, ConnectionConfiguration.DnssecMode mode) {
                return new ArrayList<>();
            }
        });
    }

    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        FacebookSdk.sdkInitialize(this);
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            connectWithoutCertificate();
            task.run();
        });
        super.onCreate();
    }

    @Override
    public void onTerminate() { // Robolectric's teardown of the test's process
        Host.closeAll();
        super.onTerminate();
    }

    private static void connectWithoutCertificate() {
        SingleConnection single = SingleConnection.instance;
        if (single == null || single.connection != null || !UserConfigManager.connected
                || AppUtils.isBlank(UserConfigManager.domain) || AppUtils.isBlank(UserConfigManager.resource)) return;
        synchronized (SingleConnection.class) {
            if (single.connection != null) return;
            try {
                single.initConnection("");
            } catch (Exception e) {
                System.out.println("[host] no connection without a certificate: " + e.getMessage());
            }
        }
    }
}
