/*
 * RxJava consumer that shows its message as a long toast for every value received, ignoring the
 * value itself. BasePresenter.showDelayedToast delivers to it on the main thread.
 */
package app.search;

import android.content.Context;
import android.widget.Toast;

import io.reactivex.functions.Consumer;

public final class ToastConsumer implements Consumer<Boolean> {
    public final Context context;
    public final String message;

    public ToastConsumer(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void accept(Boolean aBoolean) {
        Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
    }
}
