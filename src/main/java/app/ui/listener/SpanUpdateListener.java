/*
 * Reports a tag span's id with its new start and end offsets.
 */
package app.ui.listener;

public interface SpanUpdateListener {
    void onSpanUpdated(String tagId, int start, int end);
}
