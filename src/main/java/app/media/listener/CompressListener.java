package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for compression: toast, attach a file, reset and finish.
 */
public interface CompressListener extends BaseView {
    void showToast2(String message);

    void onAttach(String filePath);

    void onReset();

    void showHelpDeskDialog();
}
