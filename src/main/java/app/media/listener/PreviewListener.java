/*
 * Callbacks for a media preview screen: dismiss, cancel, a toast and a selected file path.
 */
package app.media.listener;

import app.search.BaseView;

public interface PreviewListener extends BaseView {
    void onDismiss();

    void onSelectFile(String path);

    void showToast2(String message);

    void onCancel();
}
