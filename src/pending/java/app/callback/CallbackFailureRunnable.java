package app.callback;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;

public final class CallbackFailureRunnable implements Runnable {

  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 call;
  public final Callback callback;
  public final Throwable error;

  public CallbackFailureRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 call, Callback callback, Throwable error) {
    this.call = call;
    this.callback = callback;
    this.error = error;
  }

  /**
   * Reports the failure against this$0, the outer call the caller enqueued, not the inner wrapper,
   * so callers get back their own call.
   */
  @Override public final void run() {
    callback.onFailure(call.this$0, error);
  }
}
