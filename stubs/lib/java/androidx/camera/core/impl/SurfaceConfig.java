// Part of the CameraX stand-in (androidx.camera; no registry serves a usable version). Written
// from the app's callers (app.util2.TextHelpers): a surface's config type and size, made with
// create(type, size); the two kinds are only named there, so they carry no values here.
package androidx.camera.core.impl;

public final class SurfaceConfig {

    /** Kind of image a surface receives. */
    public enum ConfigType {
    }

    /** Size class of a surface. */
    public enum ConfigSize {
    }

    private final ConfigType configType;
    private final ConfigSize configSize;

    private SurfaceConfig(ConfigType configType, ConfigSize configSize) {
        this.configType = configType;
        this.configSize = configSize;
    }

    public static SurfaceConfig create(ConfigType type, ConfigSize size) {
        return new SurfaceConfig(type, size);
    }
}
