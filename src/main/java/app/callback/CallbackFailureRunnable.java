package app.callback;

import retrofit2.Call;
import retrofit2.Callback;

public final class CallbackFailureRunnable implements Runnable {

  public final Call call;
  public final Callback callback;
  public final Throwable error;

  public CallbackFailureRunnable(Call call, Callback callback, Throwable error) {
    this.call = call;
    this.callback = callback;
    this.error = error;
  }

  /**
   * Reports the failure against call, the outer call the caller enqueued, not the inner wrapper,
   * so callers get back their own call.
   */
  @Override public final void run() {
    callback.onFailure(call, error);
  }
}
