// Stand-in part of the androidfizz "fizzy" runtime-permission library (not served by any registry):
// the library's own invisible screen that Fizzy.request starts. It asks Android for the missing
// permissions and hands the answer to the waiting Fizzy's listener, then finishes.
package com.androidfizz.fizzy;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

public final class PermissionActivity extends Activity {
    static final String KEY = "fizzy_request_key";
    static final String PERMISSIONS = "fizzy_permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int key = getIntent().getIntExtra(KEY, 0);
        Fizzy fizzy = Fizzy.PENDING.get(key);
        Fizzy.PENDING.remove(key);
        finish();
        if (fizzy == null) return;
        Map<String, Boolean> result = new HashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        fizzy.deliver(result);
    }
}
