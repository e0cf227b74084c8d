/*
 * Binds a nearby-place row: the place image, name, rating bar, status, distance, location and date
 * and time texts are stored on the holder, and three views get debounced click listeners. The
 * direction text and the card both call the holder's onDirectionButtonTapped, while the share text
 * reports to the adapter's listener with its tag. This binding keeps its own references to those
 * three views so that unbind can remove their listeners after nulling the ten holder fields.
 * unbind works once and throws on any later call.
 */
package com.norsalor.altmessenger.ui.chat.draravo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class DraravoAdapter$DraravoNearbyHolderWhenUserTapsAnItemInTheList_ViewBinding implements Unbinder {
  public DraravoAdapter.DraravoNearbyHolderWhenUserTapsAnItemInTheList target;

  /**
   * Each of these three references exists so that unbind can call setOnClickListener(null) on the
   * exact view that was wired here.
   */
  public View tvDraravoNearbySelectedDirectionView;

  public View tvDraravoNearbySelectedShareView;

  /**
   * The card has no holder field, so this is the only reference that unbind can use to remove the
   * card's listener.
   */
  public View cardDraravoNearbySelectedView;

  public DraravoAdapter$DraravoNearbyHolderWhenUserTapsAnItemInTheList_ViewBinding(
      DraravoAdapter.DraravoNearbyHolderWhenUserTapsAnItemInTheList target, View source) {
    this.target = target;

    target.tvDraravoMessageDate = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'"), R.id.tvDraravoMessageDate, "field 'tvDraravoMessageDate'", TextView.class);
    target.tvDraravoTimeStamp = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'"), R.id.tvDraravoTimeStamp, "field 'tvDraravoTimeStamp'", TextView.class);
    target.ivDraravoNearbySelectedPlaceImage = Utils.castView(Utils.findRequiredView(source, R.id.ivDraravoNearbySelectedPlaceImage, "field 'ivDraravoNearbySelectedPlaceImage'"), R.id.ivDraravoNearbySelectedPlaceImage, "field 'ivDraravoNearbySelectedPlaceImage'", ImageView.class);
    target.tvDraravoNearbySelectedName = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedName, "field 'tvDraravoNearbySelectedName'"), R.id.tvDraravoNearbySelectedName, "field 'tvDraravoNearbySelectedName'", TextView.class);
    target.ratingDraravoNearbySelected = Utils.castView(Utils.findRequiredView(source, R.id.ratingDraravoNearbySelected, "field 'ratingDraravoNearbySelected'"), R.id.ratingDraravoNearbySelected, "field 'ratingDraravoNearbySelected'", RatingBar.class);
    target.tvDraravoNearbySelectedStatus = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedStatus, "field 'tvDraravoNearbySelectedStatus'"), R.id.tvDraravoNearbySelectedStatus, "field 'tvDraravoNearbySelectedStatus'", TextView.class);
    target.tvDraravoNearbySelectedDistance = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedDistance, "field 'tvDraravoNearbySelectedDistance'"), R.id.tvDraravoNearbySelectedDistance, "field 'tvDraravoNearbySelectedDistance'", TextView.class);
    target.tvDraravoNearbySelectedLocation = Utils.castView(Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedLocation, "field 'tvDraravoNearbySelectedLocation'"), R.id.tvDraravoNearbySelectedLocation, "field 'tvDraravoNearbySelectedLocation'", TextView.class);
    // One local variable is reused for three lookups; each view is saved in its own field before
    // the next findRequiredView overwrites it.
    View view = Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedDirection, "field 'tvDraravoNearbySelectedDirection' and method 'onDirectionButtonTapped'");
    target.tvDraravoNearbySelectedDirection = Utils.castView(view, R.id.tvDraravoNearbySelectedDirection, "field 'tvDraravoNearbySelectedDirection'", TextView.class);
    tvDraravoNearbySelectedDirectionView = view;
    // A debounced listener ignores a rapid second tap, so a double tap runs
    // onDirectionButtonTapped once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDirectionButtonTapped();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDraravoNearbySelectedShare, "field 'tvDraravoNearbySelectedShare' and method 'onShareButtonTapped'");
    target.tvDraravoNearbySelectedShare = Utils.castView(view, R.id.tvDraravoNearbySelectedShare, "field 'tvDraravoNearbySelectedShare'", TextView.class);
    tvDraravoNearbySelectedShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The share view's tag string goes to the listener as the third argument, with
        // getAdapterPosition() as the second; a view without a tag passes an empty string.
        Object tag = target.tvDraravoNearbySelectedShare.getTag();
        target.adapter.listener.onTagSpanLongPressed(target.tvDraravoNearbySelectedShare, target.getAdapterPosition(), tag == null ? "" : tag.toString());
      }
    });
    // This id is bound only for its click and gets no holder field, so a tap anywhere on the card
    // does the same as a tap on the direction text.
    view = Utils.findRequiredView(source, R.id.cardDraravoNearbySelected, "method 'onDirectionButtonTapped'");
    cardDraravoNearbySelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDirectionButtonTapped();
      }
    });
  }

  @Override
  public void unbind() {
    DraravoAdapter.DraravoNearbyHolderWhenUserTapsAnItemInTheList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw at the check above.
    this.target = null;

    target.tvDraravoMessageDate = null;
    target.tvDraravoTimeStamp = null;
    target.ivDraravoNearbySelectedPlaceImage = null;
    target.tvDraravoNearbySelectedName = null;
    target.ratingDraravoNearbySelected = null;
    target.tvDraravoNearbySelectedStatus = null;
    target.tvDraravoNearbySelectedDistance = null;
    target.tvDraravoNearbySelectedLocation = null;
    target.tvDraravoNearbySelectedDirection = null;
    target.tvDraravoNearbySelectedShare = null;

    // Listeners are removed only after the holder fields are nulled; the views stay reachable
    // through this binding's own fields until each one is set to null just after its listener is
    // cleared.
    tvDraravoNearbySelectedDirectionView.setOnClickListener(null);
    tvDraravoNearbySelectedDirectionView = null;
    tvDraravoNearbySelectedShareView.setOnClickListener(null);
    tvDraravoNearbySelectedShareView = null;
    cardDraravoNearbySelectedView.setOnClickListener(null);
    cardDraravoNearbySelectedView = null;
  }
}
