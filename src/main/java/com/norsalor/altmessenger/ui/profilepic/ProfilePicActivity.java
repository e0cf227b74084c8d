/*
 * Shows one chat's profile picture on a full screen. newIntent stores the chat name and image URL
 * as extras, and setupSession reads them back, sets the toolbar title and, for a non-blank URL,
 * loads the image as a Bitmap through Glide into a ProfilePicTarget bound to this activity. The
 * URL is wrapped with an auth-aware Glide URL. After the enter transition completes, a
 * ProfileBitmapUpdater is posted to run 1.5 seconds later. On back, whether profileBitmap is set
 * decides which of the two image views is visible during the return transition.
 */
package com.norsalor.altmessenger.ui.profilepic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity;
import com.norsalor.altmessenger.widgit.TouchImageView;

import app.ui.profilepic.ProfileBitmapUpdater;
import app.ui.profilepic.ProfilePicTarget;
import app.util.AppUtils;

public class ProfilePicActivity extends BaseActivity {
    /**
     * The keys "name" and "image_url" must match the ones setupSession reads.
     */
    public static Intent newIntent(Context context, String chatName, String imageUrl) {
        Intent intent = new Intent(context, ProfilePicActivity.class);
        intent.putExtra("name", chatName);
        intent.putExtra("image_url", imageUrl);
        return intent;
    }

    @BindView(R.id.touchIvProfilePic)
    public TouchImageView touchIvProfilePic;


    @BindView(R.id.ivProfilePic)
    public ImageView ivProfilePic;

    /**
     * This class never assigns it; it only reads it in onBackPressed, where non-null means swap to
     * the plain ImageView before exiting.
     */
    public Bitmap profileBitmap;
    public Context activityContext;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_profile_pic;
    }

    @Override
    public void setupSession(Bundle savedInstanceState, Intent intent) {
        super.setupSession(savedInstanceState, intent);
        showHomeAsUp();
        activityContext = this;
        String name = intent.getStringExtra("name");
        String imageUrl = intent.getStringExtra("image_url");
        setToolbarTitle(name);

        // A blank or missing URL skips loading, so the screen shows only the title.
        if (AppUtils.isNotBlank(imageUrl)) {
            Context context = activityContext;
            if (context != null) {
                com.bumptech.glide.RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
                request = request.load(AppUtils.buildAuthGlideUrl(imageUrl));
                request.into(new ProfilePicTarget(this));
            }
        }
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The no-argument Handler uses the current thread's looper, which is the main thread in
        // this callback, so the updater runs on the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new ProfileBitmapUpdater(this), 1500L);
    }

    @Override
    public void onBackPressed() {
        // With a bitmap present, the zoomable view is hidden and the plain ImageView is shown, so
        // the return transition animates the plain view.
        if (profileBitmap != null) {
            touchIvProfilePic.setVisibility(View.GONE);
            ivProfilePic.setVisibility(View.VISIBLE);
        }
        supportFinishAfterTransition();
        super.onBackPressed();
    }

}
