/*
 * Shows one captured image or video full screen in portrait, choosing the view by the intent's
 * media_type extra and loading the media_uri extra into it. For video, the activity registers
 * itself as the player's prepared and completion listener and as the view's touch listener. Once
 * the player is prepared or has finished, the play icon is shown. A touch toggles between pause
 * and start, showing or hiding the icon to match the new state.
 */
package com.norsalor.altmessenger.ui.camera;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;

public class CameraPreviewActivity extends BaseActivity implements View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    @BindView(R.id.image_view_show)
    public ImageView mImageViewShow;

    @BindView(R.id.video_view_show)
    public VideoView mVideoView;

    @BindView(R.id.image_view_play)
    public ImageView mImageViewPlay;

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A media_type other than image or video matches neither branch, so both views keep their
        // layout visibility and nothing is loaded.
        if (intent.getStringExtra("media_type").equalsIgnoreCase("image")) {
            mVideoView.setVisibility(View.GONE);
            mImageViewShow.setVisibility(View.VISIBLE);
            Uri uri = intent.getParcelableExtra("media_uri");
            mImageViewShow.setImageURI(uri);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (intent.getStringExtra("media_type").equalsIgnoreCase("video")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mImageViewShow.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setOnTouchListener(this);
            Uri uri = intent.getParcelableExtra("media_uri");
            // Without a URI the video view gets no source, so onPrepared never runs and the play
            // icon keeps its layout visibility.
            if (uri != null)
                mVideoView.setVideoURI(uri);
        }
    }

    /**
     * Playback ended, so the icon is shown again to match the stopped state.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mImageViewPlay.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mImageViewPlay.setVisibility(View.VISIBLE);
        // seekTo takes milliseconds, so this moves the prepared player 10 ms in without starting
        // playback.
        mVideoView.seekTo( 10 );
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_camera_preview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles playback; ACTION_UP does nothing, and every event returns true,
        // so this listener consumes the whole gesture.
        if ( event.getAction() == MotionEvent.ACTION_DOWN ){
            // Toggle playback on touch
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
                mImageViewPlay.setVisibility(View.VISIBLE);
            } else {
                mVideoView.start();
                mImageViewPlay.setVisibility(View.GONE);
            }
            // Returning true consumes the event, so the view does not also handle this touch
            // itself.
            return true;
        } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
        }
        return true;
    }
}
