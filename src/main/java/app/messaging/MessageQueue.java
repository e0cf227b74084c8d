package app.messaging;

import com.norsalor.altmessenger.data.entity.ChatMessage;

import app.util.Logger;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Helper class having a FIFO queue to hold messages that needs to be send, 
 */
public final class MessageQueue {
    public final Queue<ChatMessage> queue = new ConcurrentLinkedQueue<>();
    public boolean processing;
    public Listener listener;

    /**
     * the constructor
     * @param listener a reference to listener
     */
    public MessageQueue(Listener listener) {
        this.listener = listener;
    }

    public synchronized void enqueue(ChatMessage msg) {
        Logger.d("Queue", "addToQueue()...");
        // Messages with an id of zero or less are dropped here, without being queued and without
        // starting processing.
        if (msg.getMessageId() <= 0) {
            return;
        }
        if (queue.isEmpty()) {
            Logger.d("Queue", "Queue is empty...");
            queue.add(msg);
        } else {
            Logger.d("Queue", "Queue is not empty...");
            // The duplicate check uses ChatMessage equality, so a message equal to one still
            // waiting is not queued twice.
            if (!queue.contains(msg)) {
                queue.add(msg);
            }
        }

        // A new drain starts only when none is running. processNext keeps going until the queue is
        // empty and then clears the flag.
        if (!processing) {
            processNext();
        } else {
            Logger.d("Queue", "Message queue is already in progress");
        }
    }

    public final void processNext() {
        if (!queue.isEmpty()) {
            processing = true;
            try {
                // There is a 50 ms pause before each dequeue. If the pause is interrupted, the
                // trace is printed and the poll still happens.
                Thread.sleep(50); //wait for 50 millis
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            ChatMessage msg = queue.poll(); // removes from the queue
            if (msg != null) {
                if (listener != null) {
                    listener.onMessageProcessed(msg);
                } else {
                    Logger.d("Queue", "onMessageProcessedListener not set");
                }
                // Each message adds a recursive call on the thread that called enqueue.
                processNext();
            }
        } else {
            processing = false;
            Logger.d("Queue", "*******Message Queue stopped************");
        }
    }

    /**
     * contract to be implemented to be able to listen to events from MessageQueue
     */
    public interface Listener {
        /**
         * called for each message taken from the queue
         * @param msg the dequeued chat message
         */
        void onMessageProcessed(ChatMessage msg);
    }
}
