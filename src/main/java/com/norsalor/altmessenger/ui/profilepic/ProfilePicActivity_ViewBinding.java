/*
 * Binds ProfilePicActivity's zoomable and plain image views after the base binding runs, and
 * clears them again on unbind.
 */
package com.norsalor.altmessenger.ui.profilepic;

import android.view.View;
import android.widget.ImageView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.widgit.TouchImageView;

import butterknife.internal.Utils;

public class ProfilePicActivity_ViewBinding extends BaseActivity_ViewBinding {
    public ProfilePicActivity target;

    public ProfilePicActivity_ViewBinding(ProfilePicActivity target, View source) {
        super(target, source);
        this.target = target;

        target.touchIvProfilePic = Utils.castView(Utils.findRequiredView(source, R.id.touchIvProfilePic, "field 'touchIvProfilePic'"), R.id.touchIvProfilePic, "field 'touchIvProfilePic'", TouchImageView.class);
        target.ivProfilePic = Utils.castView(Utils.findRequiredView(source, R.id.ivProfilePic, "field 'ivProfilePic'"), R.id.ivProfilePic, "field 'ivProfilePic'", ImageView.class);
    }

    @Override
    public void unbind() {
        ProfilePicActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be unbound
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields so that a repeat call is detected even if a later
        // step fails.
        this.target = null;

        target.touchIvProfilePic = null;
        target.ivProfilePic = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
