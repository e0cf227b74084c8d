/*
 * Tells the host which feedback item was chosen and its list position.
 */
package app.ui.listener;

import com.norsalor.altmessenger.ui.chat.draravo.mvp.model.DraravoFeedbackItem;

public interface FeedbackItemListener {

    void onFeedbackItemSelected(DraravoFeedbackItem feedbackInfo, int position);
}
