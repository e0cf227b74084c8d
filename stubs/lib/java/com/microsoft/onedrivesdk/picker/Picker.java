// Stand-in for com.microsoft.onedrivesdk.picker.Picker (OneDrive file picker SDK, not served by
// any registry). Written from the app's callers: built with the OneDrive app id, then
// startPicking(activity, linkType), and getPickerResult(...) read back in onActivityResult. This
// stand-in has no OneDrive account behind it, so it opens nothing and nothing is ever picked.
package com.microsoft.onedrivesdk.picker;

import android.app.Activity;
import android.content.Intent;

public class Picker {

    private final String appId;

    public Picker(String appId) {
        this.appId = appId;
    }

    /** Would open the OneDrive picker; here nothing is picked, so no result comes back. */
    public void startPicking(Activity activity, LinkType linkType) {
    }

    /** Would read the picked link from the result; nothing is ever picked here, so null. */
    public IPickerResult getPickerResult(int requestCode, int resultCode, Intent data) {
        return null;
    }
}
