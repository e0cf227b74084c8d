package app.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root view's layouts and tells the listener whether the soft keyboard is open: more
 * than 200dp of the root hidden below the visible frame counts as open. Only changes are reported.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View rootView;
    public final AppUtils.ResultListener listener;
    public Boolean lastOpen = null;

    public GlobalLayoutListener(View rootView, AppUtils.ResultListener listener) {
        this.rootView = rootView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        float heightDiff = rootView.getRootView().getHeight() - (rect.bottom - rect.top);
        heightDiff /= rootView.getResources().getDisplayMetrics().density;
        boolean open = heightDiff > 200;
        if (lastOpen == null || open != lastOpen) {
            lastOpen = open;
            listener.onResult(open);
        }
    }
}
