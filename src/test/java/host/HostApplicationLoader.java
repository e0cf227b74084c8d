package host;

import androidx.startup.AppInitializer;
import androidx.work.WorkManagerInitializer;
import com.google.firebase.FirebaseApp;
import com.norsalor.altmessenger.application.ApplicationLoader;

/**
 * The app's ApplicationLoader as the host starts it. On a device the manifest's FirebaseInitProvider
 * initializes Firebase, and the androidx.startup InitializationProvider initializes WorkManager, before
 * Application.onCreate; Robolectric does not create manifest providers (robolectric/robolectric#8461),
 * so the host does those two steps first.
 */
public class HostApplicationLoader extends ApplicationLoader {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer.class);
        super.onCreate();
    }
}
