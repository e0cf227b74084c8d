// Part of the CameraX stand-in (androidx.camera; no registry serves a usable version). Written
// from the app's callers (app.util2.TextHelpers): a surface combination, only created there with
// the no-argument constructor.
package androidx.camera.core.impl;

public final class SurfaceCombination {

    public SurfaceCombination() {
    }
}
