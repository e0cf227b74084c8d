/*
 * Delivers a finished Retrofit response to a callback as a Runnable. If the call was canceled by
 * the time it runs, the callback gets a failure instead of the response.
 */
package app.callback;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallbackResponseRunnable implements Runnable {

  public final Call call;
  public final Callback callback;
  public final Response response;

  public CallbackResponseRunnable(Call call, Callback callback, Response response) {
    this.call = call;
    this.callback = callback;
    this.response = response;
  }

  @Override public final void run() {
    // Cancellation is checked when run() executes, not at construction, so a cancel that arrives
    // in between still turns into onFailure.
    if (call.isCanceled()) {
      callback.onFailure(call, new IOException("Canceled"));
    } else {
      callback.onResponse(call, response);
    }
  }
}
