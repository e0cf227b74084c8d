package host;

import com.google.firebase.FirebaseApp;
import com.norsalor.altmessenger.application.ApplicationLoader;

/**
 * The app's ApplicationLoader as the host starts it. On a device the manifest's FirebaseInitProvider
 * initializes Firebase before Application.onCreate; Robolectric creates manifest providers only after
 * it (robolectric/robolectric#8461), so the host does that one step first.
 */
public class HostApplicationLoader extends ApplicationLoader {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
