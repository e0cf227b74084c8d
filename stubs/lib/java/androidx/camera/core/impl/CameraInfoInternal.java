// Stand-in for androidx.camera.core.impl.CameraInfoInternal (CameraX; no registry serves a usable
// version): the CameraInfo of a bound camera, reached through CameraInternal.
package androidx.camera.core.impl;

import androidx.camera.core.CameraInfo;

public interface CameraInfoInternal extends CameraInfo {
}
