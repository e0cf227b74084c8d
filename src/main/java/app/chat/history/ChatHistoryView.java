/*
 * Callbacks that drive a chat history screen: hiding loading, listing ChatHistory rows, previewing
 * a ComposingMessage, crop errors, selected jids and toasts.
 */
package app.chat.history;

import app.search.BaseView;

import app.model.ComposingMessage;

import java.util.ArrayList;
import java.util.List;

public interface ChatHistoryView extends BaseView {
    void hideLoading();

    void showChatHistory(List<ChatHistory> chatHitoryList);

  void setTimestamp(long messageTimestamp);

  void showPreview(ComposingMessage  message);

  void showCropError(boolean auth, String message);

    void showSelection(ArrayList<String> getJids, long selectedPartnerMsgId);

    void showToast(String error);
}
