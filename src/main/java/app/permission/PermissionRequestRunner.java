package app.permission;

import com.androidfizz.fizzy.Fizzy;

import app.permission.request.PermissionAction;

/**
 * Runs a PermissionAction through Fizzy: the callback is passed on as the single- or the
 * multiple-permission listener, whichever it implements.
 */
public class PermissionRequestRunner {

    private final PermissionAction permissionAction;

    public PermissionRequestRunner(PermissionAction permissionAction) {
        this.permissionAction = permissionAction;
    }

    public void request() {
        Fizzy.Builder builder = new Fizzy.Builder(permissionAction.context);
        if (permissionAction.callback instanceof Fizzy.SinglePermissionListener) {
            builder.singlePermissionListener = (Fizzy.SinglePermissionListener) permissionAction.callback;
        }
        if (permissionAction.callback instanceof Fizzy.MultiplePermissionListener) {
            builder.multiplePermissionListener = (Fizzy.MultiplePermissionListener) permissionAction.callback;
        }
        builder.permissions = permissionAction.permissions;
        new Fizzy(builder).request();
    }
}
