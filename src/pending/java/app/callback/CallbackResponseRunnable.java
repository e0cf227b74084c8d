package app.callback;

import java.io.IOException;

import retrofit2.Callback;
import retrofit2.DefaultCallAdapterFactory$ExecutorCallbackCall$1;
import retrofit2.Response;

public final class CallbackResponseRunnable implements Runnable {

  public final DefaultCallAdapterFactory$ExecutorCallbackCall$1 call;
  public final Callback callback;
  public final Response response;

  public CallbackResponseRunnable(DefaultCallAdapterFactory$ExecutorCallbackCall$1 call, Callback callback, Response response) {
    this.call = call;
    this.callback = callback;
    this.response = response;
  }

  @Override public final void run() {
    // Cancellation is checked again when the result is delivered: a call canceled after its
    // response arrived reports an IOException "Canceled" instead of calling onResponse.
    if (call.this$0.delegate.isCanceled()) {
      callback.onFailure(call.this$0, new IOException("Canceled"));
    } else {
      callback.onResponse(call.this$0, response);
    }
  }
}
