/*
 * Finds each view LocationActivity needs in the inflated layout, stores it in the activity's
 * fields, and clears those fields on unbind. The superclass binds its own views first in the
 * constructor, and its unbind runs last, after this class has cleared its fields.
 * findRequiredViewAsType throws if an id is missing or its view has another type, naming the field
 * in the message.
 */
package com.norsalor.altmessenger.ui.location;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;
import com.norsalor.altmessenger.widgit.SmoothRecyclerView;

/** Binds LocationActivity's @BindView fields to the layout. unbind releases them. */
public class LocationActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind; a null value is how a second unbind call is detected.
     */
    public LocationActivity target;

    /**
     * source is the root view that every id is searched under.
     */
    public LocationActivity_ViewBinding(LocationActivity target, View source) {
        super(target, source);
        this.target = target;
        // The quoted string is used only in the error message when the view is missing or has the
        // wrong class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.smoothRecyclerView, "field 'recyclerView'", SmoothRecyclerView.class);
        target.layoutDraggableLoc = Utils.findRequiredViewAsType(source, R.id.layoutDraggableLoc, "field 'layoutDraggableLoc'", LinearLayout.class);
        target.tvNearbyPlaces = Utils.findRequiredViewAsType(source, R.id.tvNearbyPlaces, "field 'tvNearbyPlaces'", TextView.class);
        target.layoutMap = Utils.findRequiredViewAsType(source, R.id.layoutMap, "field 'layoutMap'", RelativeLayout.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvDraggableAddress = Utils.findRequiredViewAsType(source, R.id.tvDraggableAddress, "field 'tvDraggableAddress'", TextView.class);
        target.ivCurrentDraggedLoc = Utils.findRequiredViewAsType(source, R.id.ivCurrentDraggedLoc, "field 'ivCurrentDraggedLoc'", ImageView.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.layoutCurrentAddress = Utils.findRequiredViewAsType(source, R.id.layoutCurrentAddress, "field 'layoutCurrentAddress'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        LocationActivity target = this.target;
        // Calling unbind twice throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.layoutDraggableLoc = null;
        target.tvNearbyPlaces = null;
        target.layoutMap = null;
        target.tvAddress = null;
        target.tvDraggableAddress = null;
        target.ivCurrentDraggedLoc = null;
        target.appBarLayout = null;
        target.layoutCurrentAddress = null;
        // Runs after this class's fields are cleared, the reverse of the binding order in the
        // constructor.
        super.unbind();
    }
}
