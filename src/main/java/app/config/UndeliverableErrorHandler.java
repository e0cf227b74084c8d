/*
 * RxJava error-hook consumer, shared as one INSTANCE. An UndeliverableException is unwrapped to
 * its cause. Any other throwable is first passed to the current thread's uncaught-exception
 * handler. In both cases the throwable is then logged.
 */
package app.config;

import android.content.Context;
import android.util.Log;

import io.reactivex.functions.Consumer;

import com.norsalor.altmessenger.application.ApplicationLoader;

import io.reactivex.exceptions.UndeliverableException;

public final class UndeliverableErrorHandler implements Consumer {
    public static final UndeliverableErrorHandler INSTANCE = new UndeliverableErrorHandler();

    @Override
    public final void accept(Object o) {
        // The cast assumes a Throwable argument, so any other object throws ClassCastException.
        Throwable t = (Throwable) o;
        Context context = ApplicationLoader.appContext;
        if (t instanceof UndeliverableException) {
            t = t.getCause();
        } else {
            Thread thread = Thread.currentThread();
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(thread, t);
        }
        Log.e("ApplicationLoader", "Undeliverable exception received, not sure what to do", t);
    }
}
