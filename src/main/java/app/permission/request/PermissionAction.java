package app.permission.request;

import android.content.Context;

/**
 * What a runtime permission request needs: the context to ask from, the permissions and the
 * callback (a Fizzy single- or multiple-permission listener) that gets the outcome.
 */
public class PermissionAction {

    public final Context context;
    public Object callback;
    public String[] permissions;

    public PermissionAction(Context context) {
        this.context = context;
    }
}
