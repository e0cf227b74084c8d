// Stand-in for com.microsoft.onedrivesdk.picker.LinkType (OneDrive file picker SDK, not served by
// any registry): the kind of link the picker should return. Only the value the app passes.
package com.microsoft.onedrivesdk.picker;

public enum LinkType {
    WebViewLink
}
