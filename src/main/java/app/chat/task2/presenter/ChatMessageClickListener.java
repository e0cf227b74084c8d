/*
 * Routes a click on a task item to a TaskTabAdapter.OnTaskActionListener, passing along the
 * ChatMessage it was built with. The id fixed at construction decides which callback runs, and
 * nothing is read from the clicked view.
 */
package app.chat.task2.presenter;

import android.view.View;

import com.norsalor.altmessenger.data.entity.ChatMessage;


/**
 * Forwards task clicks to the stored listener: ids 0 and 2 call onTaskStatusClick, and id 1 calls
 * onTaskClick. Any other id throws NullPointerException.
 */
public final class ChatMessageClickListener implements View.OnClickListener {

    public final int mId;
    /**
     * Cast to TaskTabAdapter.OnTaskActionListener only inside onClick, so an object of another
     * type fails with ClassCastException on the first click rather than at construction.
     */
    public final Object mListener;
    public final Object mUnused;
    /**
     * Cast to ChatMessage at click time and handed unchanged to whichever callback runs.
     */
    public final Object mMessage;

    public ChatMessageClickListener(int id, Object listener, Object unused, Object message) {
        this.mId = id;
        this.mListener = listener;
        this.mUnused = unused;
        this.mMessage = message;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Example: id 1 passes this test, fails the id != 1 test below, and reaches onTaskClick.
        if (this.mId != 0) {
            if (this.mId != 1) {
                if (this.mId != 2) {
                    throw null;
                }
                ((TaskTabAdapter.OnTaskActionListener) this.mListener).onTaskStatusClick((ChatMessage) this.mMessage);
                return;
            }
            ((TaskTabAdapter.OnTaskActionListener) this.mListener).onTaskClick((ChatMessage) this.mMessage);
            return;
        }
        ((TaskTabAdapter.OnTaskActionListener) this.mListener).onTaskStatusClick((ChatMessage) this.mMessage);
    }
}
