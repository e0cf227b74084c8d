/*
 * Looks up each of the activity's three views by id in the source view, casts it to the field's
 * type and stores it on the activity. A debounced click listener on the video view starts playback
 * and hides the play icon only when the video is not already playing. unbind() nulls the
 * activity's fields and detaches that listener before the base class releases its own bindings.
 */
package com.norsalor.altmessenger.ui.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the activity's three views and a click handler on the video view. unbind() releases them all.
 */
public class CameraPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  public CameraPreviewActivity target;

  public View videoClickView;

  public CameraPreviewActivity_ViewBinding(final CameraPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description names both the field and the handler, so a missing view reports which
    // binding needed it.
    view = Utils.findRequiredView(source, R.id.video_view_show, "field 'mVideoView' and method 'onVideoClick'");
    target.mVideoView = Utils.castView(view, R.id.video_view_show, "field 'mVideoView'", VideoView.class);
    // Kept so unbind() can detach the click listener.
    videoClickView = view;
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a burst of
    // rapid taps calls doClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Start playback on click if not already playing
        if (!target.mVideoView.isPlaying()) {
          target.mVideoView.start();
          // The handler reads mImageViewPlay from the target, which is assigned a few lines below,
          // before any click can be delivered.
          target.mImageViewPlay.setVisibility(View.GONE);
        }
      }
    });
    target.mImageViewShow = Utils.castView(Utils.findRequiredView(source, R.id.image_view_show, "field 'mImageViewShow'"), R.id.image_view_show, "field 'mImageViewShow'", ImageView.class);
    target.mImageViewPlay = Utils.castView(Utils.findRequiredView(source, R.id.image_view_play, "field 'mImageViewPlay'"), R.id.image_view_play, "field 'mImageViewPlay'", ImageView.class);
  }

  @Override
  public void unbind() {
    CameraPreviewActivity target = this.target;
    // target is nulled on the first call, so a second unbind() fails here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.mImageViewShow = null;
    target.mImageViewPlay = null;

    // Detaching the listener drops its reference to the activity held by the view.
    videoClickView.setOnClickListener(null);
    videoClickView = null;

    super.unbind();
  }
}
