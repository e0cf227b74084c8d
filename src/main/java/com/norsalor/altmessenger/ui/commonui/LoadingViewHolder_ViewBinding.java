/*
 * Binder paired with LoadingViewHolder: construction requires a view with id progressBar under the
 * source and checks it is a CircularProgressBar, failing otherwise, then keeps the holder only so
 * unbind can clear it.
 */
package com.norsalor.altmessenger.ui.commonui;

import android.view.View;

import butterknife.Unbinder;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;

import java.util.Objects;

import butterknife.internal.Utils;

public class LoadingViewHolder_ViewBinding implements Unbinder {
  public LoadingViewHolder target;

  public LoadingViewHolder_ViewBinding(LoadingViewHolder target, View source) {
    this.target = target;

    // The view is only checked, the holder keeps no field for it
    Utils.castView(Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'"),
        R.id.progressBar, "field 'progressBar'", CircularProgressBar.class);
    // A null holder fails here with NullPointerException, after the view lookup has already run.
    Objects.requireNonNull(target);
  }

  @Override
  public void unbind() {
    // A second call finds target already null and throws, so each binder can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
  }
}
