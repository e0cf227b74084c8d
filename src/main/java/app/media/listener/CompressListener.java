package app.media.listener;

import app.search.BaseView;

/**
 * View callbacks for the know-your-domain screen: toast, success message, reset and the help desk dialog.
 */
public interface CompressListener extends BaseView {
    void showToast2(String message);

    void onAttach(String filePath);

    void onReset();

    void showHelpDeskDialog();
}
