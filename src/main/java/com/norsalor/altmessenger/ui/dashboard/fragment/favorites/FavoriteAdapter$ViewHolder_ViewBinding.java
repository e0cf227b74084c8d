/*
 * Binds the three views of one favorite grid cell from an inflated item layout into a
 * FavoriteAdapter.ViewHolder, and clears them on unbind. The constructor looks up each view by id
 * and casts it, so construction fails if the layout lacks an id or holds the wrong view type
 * there.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.favorites;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FavoriteAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs. A null value afterwards marks the bindings as
   * released.
   */
  public FavoriteAdapter.ViewHolder target;

  @UiThread
  public FavoriteAdapter$ViewHolder_ViewBinding(FavoriteAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivTextDrawable =
        Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    target.ivCircularImage =
        Utils.castView(Utils.findRequiredView(source, R.id.ivCircularImage, "field 'ivCircularImage'"), R.id.ivCircularImage, "field 'ivCircularImage'", CircleImageView.class);
    target.tvName =
        Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteAdapter.ViewHolder target = this.target;
    // A second call to unbind throws here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTextDrawable = null;
    target.ivCircularImage = null;
    target.tvName = null;
  }
}
