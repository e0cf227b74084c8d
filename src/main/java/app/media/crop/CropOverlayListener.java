/*
 * Holds the CropImageView it was created for, as a CropOverlayView overlay listener; the class
 * defines no callback bodies of its own.
 */
package app.media.crop;

import com.norsalor.altmessenger.ui.mediapreview.crop.CropImageView;
import com.norsalor.altmessenger.ui.mediapreview.crop.CropOverlayView;

public final class CropOverlayListener implements CropOverlayView.OverlayListener {
    public final CropImageView cropImageView;

    public CropOverlayListener(CropImageView cropImageView) {
        this.cropImageView = cropImageView;
    }
}
