package app.permission.request.builder;

import android.content.Context;

import app.permission.request.PermissionAction;

/**
 * A permission request filled in by the caller (callback and permissions) and run through
 * TextHelpers.runDefaultAction.
 */
public class PermissionRequest extends PermissionAction {

    public PermissionRequest(Context context) {
        super(context);
    }
}
