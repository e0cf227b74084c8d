// Stand-in for com.androidfizz.fizzy.Fizzy (androidfizz "fizzy" runtime-permission library, not
// served by any registry). Written from the app's callers: a Builder(Context) that holds a single-
// or a multiple-permission listener and the permissions, new Fizzy(builder) and request().
// It does the small real job on Android's own API: ContextCompat.checkSelfPermission, then (when
// something is missing and the context is an Activity) a runtime request from its own invisible
// PermissionActivity, which gets the answer whatever the caller does with its own
// onRequestPermissionsResult; the listener gets one PermissionInfo per requested permission.
package com.androidfizz.fizzy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class Fizzy {

    /** Gets the outcome of every requested permission. */
    public interface MultiplePermissionListener {
        void onPermissionsChecked(List<PermissionInfo> list);
    }

    /** Gets the outcome of the (first) requested permission. */
    public interface SinglePermissionListener {
        void onPermissionChecked(PermissionInfo permissionInfo);
    }

    private static final AtomicInteger REQUEST_KEYS = new AtomicInteger();
    /** The requests PermissionActivity is asking for, by the key its intent carries. */
    static final SparseArray<Fizzy> PENDING = new SparseArray<>();

    private final Context context;
    private final SinglePermissionListener singlePermissionListener;
    private final MultiplePermissionListener multiplePermissionListener;
    private final String[] permissions;

    public Fizzy(Builder builder) {
        this.context = builder.context;
        this.singlePermissionListener = builder.singlePermissionListener;
        this.multiplePermissionListener = builder.multiplePermissionListener;
        this.permissions = builder.permissions != null ? builder.permissions : new String[0];
    }

    /** Checks the permissions and asks the user for the missing ones, then calls the listener. */
    public void request() {
        if (context == null || permissions.length == 0) {
            return;
        }
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(context instanceof Activity)) {
            deliver(null);
            return;
        }
        int key = REQUEST_KEYS.incrementAndGet();
        PENDING.put(key, this);
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY, key)
                .putExtra(PermissionActivity.PERMISSIONS, missing.toArray(new String[0])));
    }

    void deliver(Map<String, Boolean> result) {
        List<PermissionInfo> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            list.add(new PermissionInfo(permission, typeOf(permission, result)));
        }
        if (multiplePermissionListener != null) {
            multiplePermissionListener.onPermissionsChecked(list);
        } else if (singlePermissionListener != null) {
            singlePermissionListener.onPermissionChecked(list.get(0));
        }
    }

    private PermissionInfo.Type typeOf(String permission, Map<String, Boolean> result) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return PermissionInfo.Type.GRANTED;
        }
        if (result == null || !result.containsKey(permission)) {
            return PermissionInfo.Type.NOT_GRANTED;
        }
        if (context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
            return PermissionInfo.Type.DENIED;
        }
        return PermissionInfo.Type.NEVER_ASK_ME_AGAIN;
    }

    /** Collects the request; the app sets the listener and the permissions fields directly. */
    public static final class Builder {
        public final Context context;
        public SinglePermissionListener singlePermissionListener;
        public MultiplePermissionListener multiplePermissionListener;
        public String[] permissions;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
