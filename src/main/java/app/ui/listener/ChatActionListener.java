/*
 * Callbacks from chat message views to their host. They cover link, tag, option and button taps,
 * deleting, copying, replying to and forwarding messages, scroll position changes, and auto-login
 * buttons with their parameters.
 */
package app.ui.listener;

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.JButtonAutoLoginParams;

public interface ChatActionListener {

    void onLinkClicked(String url);

    void onMessageDeleted(String messageId);

    void onReplyWith(String messageId, String messageBody);

    void onForwardTo(String messageId, String messageBody);

    void onOptionSelected(String optionValue, String optionId, int position);

    void onTagClicked(String tagId);

    void onPositionChanged(int position);

    void onButtonAction(String buttonAction, String messageBody);

    void onMessageCopied(String messageId);

    void onAutoLoginButton(String buttonAction, JButtonAutoLoginParams autoLoginParams);
}
