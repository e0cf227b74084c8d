// Stand-in for com.microsoft.onedrivesdk.picker.IPickerResult (OneDrive file picker SDK, not
// served by any registry): what the picker returns for a picked file. Only the link the app reads.
package com.microsoft.onedrivesdk.picker;

import android.net.Uri;

public interface IPickerResult {
    Uri getLink();
}
