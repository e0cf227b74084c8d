/*
 * Connects ProfileFragment's view fields and tap handlers to views in the inflated layout, and
 * undoes that connection on unbind. The constructor finds each view by id, casts it into the
 * matching fragment field, and for tappable views keeps a reference and attaches a listener that
 * calls the fragment's handler. Both the name row and the edit arrow call
 * openUpdateMyprofileActivity, and neither is stored in a fragment field. unbind is allowed only
 * once: it clears the fragment fields, removes each listener and drops the held views.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  public ProfileFragment target;
  
  /**
   * Each tappable view is kept here so that unbind can remove its listener.
   */
  private View ivCircularImageView;
  
  private View layoutTasksView;

  
  private View layoutPollsView;
  
  private View layoutWallOfFameView;
  
  private View layoutInviteUserView;
  
  private View ivNameEditArrowView;
  
  private View layoutNameView;
  
  /**
   * source is the inflated root view. findRequiredView fails with the given description if an id
   * is missing, and castView fails if the view has a different type.
   */
  public ProfileFragment_ViewBinding(final ProfileFragment fragment, View source) {
    target = fragment;
    fragment.ivTextDrawable =
        Utils.castView(Utils.findRequiredView(source, R.id.ivTextDrawable, "field 'ivTextDrawable'"), R.id.ivTextDrawable, "field 'ivTextDrawable'", ImageView.class);
    // One local variable is reused for every tappable view before it is stored in its own field.
    View view;
    view = Utils.findRequiredView(source, R.id.ivCircularImage, "field 'ivCircularImage' and method 'onImageClick'");
    fragment.ivCircularImage =
        Utils.castView(view, R.id.ivCircularImage, "field 'ivCircularImage'", ImageView.class);
    ivCircularImageView = view;
    // The debouncing listener ignores rapid repeated taps. It passes the tapped view on because
    // onImageClick needs it for the shared-element transition.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onImageClick(v);
      }
    });
    fragment.tvName =
        Utils.castView(Utils.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'", TextView.class);
    fragment.tvDesignation = Utils.castView(Utils.findRequiredView(source, R.id.tvDesignation,
        "field 'tvDesignation'"), R.id.tvDesignation, "field 'tvDesignation'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.layoutTasks, "field 'layoutTasks' and method 'onTasksClicked'");
    fragment.layoutTasks = Utils.castView(view, R.id.layoutTasks, "field 'layoutTasks'", LinearLayout.class);
    layoutTasksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onTasksClicked();
      }
    });
    fragment.tvTasksCount =
        Utils.castView(Utils.findRequiredView(source, R.id.tvTasksCount, "field 'tvTasksCount'"), R.id.tvTasksCount, "field 'tvTasksCount'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.layoutPolls, "field 'layoutPolls' and method 'onPollsClicked'");
    fragment.layoutPolls = Utils.castView(view, R.id.layoutPolls, "field 'layoutPolls'", LinearLayout.class);
    layoutPollsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onPollsClicked();
      }
    });
    fragment.tvPollsCount =
        Utils.castView(Utils.findRequiredView(source, R.id.tvPollsCount, "field 'tvPollsCount'"), R.id.tvPollsCount, "field 'tvPollsCount'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.layoutWallOfFame, "field 'layoutWallOfFame' and method 'onFamesClicked'");
    fragment.layoutWallOfFame = Utils.castView(view, R.id.layoutWallOfFame, "field 'layoutWallOfFame'", LinearLayout.class);
    layoutWallOfFameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onFamesClicked();
      }
    });
    fragment.tvWallOfFameCount = Utils.castView(Utils.findRequiredView(source, R.id.tvWallOfFameCount,
        "field 'tvWallOfFameCount'"), R.id.tvWallOfFameCount, "field 'tvWallOfFameCount'", TextView.class);
    view =
        Utils.findRequiredView(source, R.id.layoutInviteUser, "field 'layoutInviteUser' and method 'onInviteUserClicked'");
    fragment.layoutInviteUser = Utils.castView(view, R.id.layoutInviteUser, "field 'layoutInviteUser'", CardView.class);
    layoutInviteUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onInviteUserClicked();
      }
    });
    fragment.tvVersion =
        Utils.castView(Utils.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'"), R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // The edit arrow and the name row are bound only to a tap handler and have no fragment field.
    // Both call openUpdateMyprofileActivity.
    view = Utils.findRequiredView(source, R.id.ivNameEditArrow, "method 'openUpdateMyprofileActivity'");
    ivNameEditArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.openUpdateMyprofileActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutName, "method 'openUpdateMyprofileActivity'");
    layoutNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.openUpdateMyprofileActivity();
      }
    });
  }

  @Override
  public void unbind() {
    ProfileFragment fragment = target;
    // A second call throws instead of clearing the fragment's fields again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears target first, so that any later unbind call reaches the check above.
    target = null;

    fragment.ivTextDrawable = null;
    fragment.ivCircularImage = null;
    fragment.tvName = null;
    fragment.tvDesignation = null;
    fragment.layoutTasks = null;
    fragment.tvTasksCount = null;
    fragment.layoutPolls = null;
    fragment.tvPollsCount = null;
    fragment.layoutWallOfFame = null;
    fragment.tvWallOfFameCount = null;
    fragment.layoutInviteUser = null;
    fragment.tvVersion = null;

    // Removes each listener before dropping the view, so the views no longer hold a reference back
    // to the fragment.
    ivCircularImageView.setOnClickListener(null);
    ivCircularImageView = null;
    layoutTasksView.setOnClickListener(null);
    layoutTasksView = null;
    layoutPollsView.setOnClickListener(null);
    layoutPollsView = null;
    layoutWallOfFameView.setOnClickListener(null);
    layoutWallOfFameView = null;
    layoutInviteUserView.setOnClickListener(null);
    layoutInviteUserView = null;
    ivNameEditArrowView.setOnClickListener(null);
    ivNameEditArrowView = null;
    layoutNameView.setOnClickListener(null);
    layoutNameView = null;
  }
}
