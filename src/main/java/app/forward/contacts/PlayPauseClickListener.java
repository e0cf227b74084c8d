/*
 * Toggles the gallery preview's media controls when a page image is tapped. It reaches the
 * activity by casting the adapter's listener to GalleryPreviewActivity. Hiding clears pending
 * handler work and the caption. Showing brings back the controls and caption and queues the
 * activity's auto-hide task.
 */
package app.forward.contacts;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.norsalor.altmessenger.ui.preview.gallery.GalleryPreviewActivity;

public final class PlayPauseClickListener implements View.OnClickListener {
    public final PreviewPagerAdapter adapter;

    public PlayPauseClickListener(final PreviewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View view) {
        PreviewPagerAdapter.PreviewListener listener = adapter.listener;
        if (listener != null) {
            // The cast throws ClassCastException if the listener is any other PreviewListener
            // implementation.
            GalleryPreviewActivity activity = (GalleryPreviewActivity) listener;
            ActionBar actionBar = activity.mediaControls;
            if (actionBar != null) {
                // Toggle the action bar; when shown, schedule the delayed callback (longer if a caption is present)
                if (actionBar.isShowing()) {
                    // A null token removes every pending callback, so a queued auto-hide cannot
                    // fire after a manual hide.
                    activity.handler.removeCallbacksAndMessages(null);
                    activity.mediaControls.hide();
                    activity.hideCaption();
                } else {
                    activity.mediaControls.show();
                    activity.showCaption();
                    if (activity.tvCaption.getText().length() == 0) {
                        // With an empty caption, the controls hide after 5 seconds; any caption
                        // text keeps them for 30 seconds.
                        activity.handler.postDelayed(activity.hideControlsTask, 5000L);
                    } else {
                        activity.handler.postDelayed(activity.hideControlsTask, 30000L);
                    }
                }
            }
        }
    }
}
