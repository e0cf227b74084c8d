/*
 * Returns the app's versionName as a String, read from PackageManager through the module's
 * Context, or "0" when the package lookup fails.
 */
package app.di.providers;

import android.content.pm.PackageManager;

import javax.inject.Provider;

import java.util.Objects;

public final class VersionNameFactory implements Provider {
    public final AppModule module;

    public VersionNameFactory(AppModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        AppModule module = this.module;
        Objects.requireNonNull(module);
        String versionName;
        try {
            // String.valueOf turns a null versionName into the text "null" rather than returning
            // null.
            versionName = String.valueOf(module.context.getPackageManager().getPackageInfo(module.context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "0";
        }
        return versionName;
    }
}
