/*
 * Reports when the soft keyboard appears or disappears by comparing the window's visible frame
 * with the root view height on each global layout pass. The static map keeps at most one live
 * listener per callback, and register replaces any earlier one for that callback.
 */
package app.chat.notify;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Keyed by callback, so calling register again with the same callback detaches the old
     * observer first.
     */
    public static HashMap<Callback, KeyboardVisibilityListener> listeners = new HashMap<>();

    public float density;
    public Callback listener;
    public Boolean lastVisible = null;
    public View contentView;

    public KeyboardVisibilityListener(Activity activity, Callback listener) {
        this.listener = listener;
        // Observes the first child of the activity's content frame; the activity must already have
        // its content view set.
        contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static void register(Activity activity, Callback listener) {
        if (listeners.containsKey(listener)) {
            KeyboardVisibilityListener keyboardVisibilityListener = listeners.get(listener);
            // Clearing the callback stops the old instance from reporting even if a layout pass is
            // already under way.
            keyboardVisibilityListener.listener = null;
            keyboardVisibilityListener.contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardVisibilityListener);
            listeners.remove(listener);
        }
        listeners.put(listener, new KeyboardVisibilityListener(activity, listener));
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // For a root height of 2400 px, a visible frame 1500 px tall and density 3, the difference
        // is 900 px, or 300 dp.
        float heightDiff = contentView.getRootView().getHeight() - (rect.bottom - rect.top);
        heightDiff /= density;
        // A gap over 200 dp counts as the keyboard being shown; in the example, 300 dp means
        // visible.
        boolean visible = heightDiff > 200;
        // lastVisible starts null, so the first layout always reports; later passes report only on
        // a change.
        if (listener != null && (lastVisible == null || visible != lastVisible)) {
            lastVisible = visible;
            listener.onVisibilityChanged(visible);
        }
    }

    public interface Callback {
        void onVisibilityChanged(boolean visible);
    }
}
