package app.ui.profilepic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norsalor.altmessenger.ui.profilepic.ProfilePicActivity;

import e.g.a.n.g.g;

public class ProfilePicTarget extends g {

	public final ProfilePicActivity activity;

	public ProfilePicTarget(final ProfilePicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void d(Drawable placeholder) {
	}

	@Override
	public void b(Object resource, e.g.a.n.h.b transition) {
		// The resource must be a Bitmap. It is kept on the activity for ProfileBitmapUpdater.
		Bitmap bitmap = (Bitmap) resource;
		activity.profileBitmap = bitmap;
		activity.ivProfilePic.setImageBitmap(bitmap);
	}
}
