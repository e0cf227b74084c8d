/*
 * Runnable that shows the activity's loaded profileBitmap in the zoomable view, reset to zoom 1,
 * and hides the plain image view. While the bitmap is null, both views stay unchanged.
 */
package app.ui.profilepic;

import android.graphics.Bitmap;
import android.view.View;

import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity;

public final class ProfileBitmapUpdater implements Runnable {
    public final ProfilePicActivity activity;

    public ProfileBitmapUpdater(final ProfilePicActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ProfilePicActivity activity = this.activity;
        try {
            Bitmap profileBitmap = activity.profileBitmap;
            // Swap the preview image for the zoomable one once the bitmap is loaded
            if (profileBitmap != null) {
                activity.touchIvProfilePic.setImageBitmap(profileBitmap);
                activity.touchIvProfilePic.setZoom(1.0F);
                activity.ivProfilePic.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
