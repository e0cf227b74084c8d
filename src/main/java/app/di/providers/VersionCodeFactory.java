/*
 * Reads the app's own version code from PackageManager using the module's Context and returns it
 * as a String. It falls back to "0" when the package lookup throws NameNotFoundException.
 */
package app.di.providers;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import javax.inject.Provider;

import java.util.Objects;

public final class VersionCodeFactory implements Provider {
    public final AppModule module;

    public VersionCodeFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        String versionCode;
        try {
            PackageInfo packageInfo = module.context.getPackageManager().getPackageInfo(module.context.getPackageName(), 0);
            // From API 28 the long version code is read, while older releases only expose the int
            // versionCode field; a code of 42 yields "42" either way.
            if (Build.VERSION.SDK_INT >= 28)
                versionCode = String.valueOf(packageInfo.getLongVersionCode());
            else
                versionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionCode = "0";
        }
        // String.valueOf never returns null and the catch assigns "0", so this check always
        // passes.
        Objects.requireNonNull(versionCode, "Cannot return null from a non-@Nullable @Provides method");
        return versionCode;
    }
}
