/*
 * Handles the result of a multiple-permission request for the profile fragment by counting how
 * each permission was answered. When exactly two are granted it starts UpdateMyProfileActivity for
 * a result. Otherwise, if any permission was refused with never-ask-again, it calls
 * AppUtils.showPermissionDialog.
 */
package profile;

import android.content.Context;
import android.content.Intent;

import com.androidfizz.fizzy.Fizzy;
import com.androidfizz.fizzy.PermissionInfo;
import com.norsalor.altmessenger.ui.dashboard.fragment.profile.ProfileFragment;
import com.norsalor.altmessenger.ui.updatemyprofile.UpdateMyProfileActivity;

import app.util.AppUtils;
import app.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ProfilePermissionCallback implements Fizzy.MultiplePermissionListener {
    public final ProfileFragment profileFragment;

    @Override
    public final void onPermissionsChecked(List list) {
        ProfileFragment fragment = this.profileFragment;
        Objects.requireNonNull(fragment);
        // An empty list leaves both counts at zero, so the whole block is skipped.
        if (list.size() > 0) {
            Iterator it = list.iterator();
            int grantedCount = 0;
            int neverAskAgainCount = 0;
            while (it.hasNext()) {
                PermissionInfo.Type type = ((PermissionInfo) it.next()).getType();
                if (type == PermissionInfo.Type.GRANTED) {
                    grantedCount++;
                } else if (type == PermissionInfo.Type.NEVER_ASK_ME_AGAIN) {
                    neverAskAgainCount++;
                }
            }
            // Example: GRANTED plus NEVER_ASK_ME_AGAIN gives counts 1 and 1, so the dialog is
            // shown; a plain denial with no never-ask-again does nothing.
            if (2 == grantedCount) {
                Logger.d(ProfileFragment.TAG, "All permissions are given");
                Context context = fragment.context;
                Intrinsics.checkNotNullParameter(context, "context");
                // The result comes back to the fragment under request code 1001.
                fragment.startActivityForResult(new Intent(context, UpdateMyProfileActivity.class), 1001);
            } else if (neverAskAgainCount > 0) {
                Logger.d(ProfileFragment.TAG, "permission denied");
                AppUtils.showPermissionDialog(fragment.context);
            }
        }
    }

    public ProfilePermissionCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
}
