/*
 * Binds a media row's nine views to the holder: an image view, the date and timestamp texts, a
 * RelativeLayout, an action icon, a CircularProgressBar, teaser text with a RecyclerView of teaser
 * buttons, and a top spacer. Every id is required and checked against its expected class when the
 * constructor runs. No click listeners are set, so unbind only clears target and then the nine
 * holder fields, and a second unbind throws.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.budiyev.android.circularprogressbar.CircularProgressBar;
import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoMediaHolder_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoMediaHolder target;

  public DraravoAdapter$DraravoMediaHolder_ViewBinding(DraravoAdapter.DraravoMediaHolder target,
      View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.ivDraravoMedia = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoMedia, "field 'ivDraravoMedia'"), R.id.ivDraravoMedia, "field 'ivDraravoMedia'", ImageView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    // castView checks the class, so this id must be a RelativeLayout or a subclass of it in every
    // layout used with this holder.
    target.layoutImageVideoGifActionAndProgress = Utils.castView(Utils.findRequiredView(source, R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'"), R.id.layoutImageVideoGifActionAndProgress, "field 'layoutImageVideoGifActionAndProgress'", RelativeLayout.class);
    target.ivImageVideoGifActionIcon = Utils.castView(Utils.findRequiredView(source, R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'"), R.id.ivImageVideoGifActionIcon, "field 'ivImageVideoGifActionIcon'", ImageView.class);
    // The expected class comes from the circularprogressbar library; a stock Android ProgressBar
    // under this id would fail this cast.
    target.progressBarImageVideoGif = Utils.castView(Utils.findRequiredView(source, R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'"), R.id.progressBarImageVideoGif, "field 'progressBarImageVideoGif'", CircularProgressBar.class);
    target.tvDraravoTeaser = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTeaser, "field 'tvDraravoTeaser'"), R.id.tvDraravoTeaser, "field 'tvDraravoTeaser'", TextView.class);
    target.rvDraravoTeaserButtons = Utils.castView(Utils.findRequiredView(source, R.id.rvDraravoTeaserButtons, "field 'rvDraravoTeaserButtons'"), R.id.rvDraravoTeaserButtons, "field 'rvDraravoTeaserButtons'", RecyclerView.class);
    // Stored as a plain View without castView, so any widget type is accepted under this id.
    target.viewTopSpace = Utils.findRequiredView(source, R.id.viewTopSpace, "field 'viewTopSpace'");
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoMediaHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields keeps the once-only rule: any later call throws at the
    // check above.
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.ivDraravoMedia = null;
    target.tvDraravoTimeStamp = null;
    target.layoutImageVideoGifActionAndProgress = null;
    target.ivImageVideoGifActionIcon = null;
    target.progressBarImageVideoGif = null;
    target.tvDraravoTeaser = null;
    target.rvDraravoTeaserButtons = null;
    target.viewTopSpace = null;
  }
}
