/*
 * Binds the gallery preview's pager, subtitle and caption views onto the activity after the base
 * class binds its own views, and clears them again in reverse on unbind.
 */
package com.norsalor.altmessenger.ui.preview.gallery;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.widgit.ClickPreventableTextView;
import com.norsalor.altmessenger.widgit.TouchImageViewPager;

public class GalleryPreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  public GalleryPreviewActivity target;

  public GalleryPreviewActivity_ViewBinding(GalleryPreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each view is required; a missing id or wrong view type fails at bind time.
    target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", TouchImageViewPager.class);
    target.tvSubtitle = Utils.castView(Utils.findRequiredView(source, R.id.tvSubtitle, "field 'tvSubtitle'"), R.id.tvSubtitle, "field 'tvSubtitle'", TextView.class);
    target.tvCaption = Utils.castView(Utils.findRequiredView(source, R.id.tvCaption, "field 'tvCaption'"), R.id.tvCaption, "field 'tvCaption'", ClickPreventableTextView.class);
  }

  @Override
  public void unbind() {
    GalleryPreviewActivity target = this.target;
    // A second unbind fails fast instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the base unbind runs.
    target.mViewPager = null;
    target.tvSubtitle = null;
    target.tvCaption = null;

    super.unbind();
  }
}
