/*
 * Glide target that receives the loaded profile picture. It stores the picture in the activity's
 * profileBitmap, where the bitmap updater reads it, and shows it in the plain image view.
 */
package app.ui.profilepic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class ProfilePicTarget extends CustomTarget {

	public final ProfilePicActivity activity;

	public ProfilePicTarget(final ProfilePicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadCleared(Drawable placeholder) {
	}

	@Override
	public void onResourceReady(Object resource, Transition transition) {
		// This assumes the request loads a Bitmap; any other resource type throws
		// ClassCastException.
		Bitmap bitmap = (Bitmap) resource;
		activity.profileBitmap = bitmap;
		activity.ivProfilePic.setImageBitmap(bitmap);
	}
}
