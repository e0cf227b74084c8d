/*
 * Binds SeeAllFavoritesActivity's contact RecyclerView after the base binding and clears it on
 * unbind, throwing if ButterKnife cannot find or cast the view.
 */
package com.norsalor.altmessenger.ui.seeall;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

public class SeeAllFavoritesActivity_ViewBinding extends BaseActivity_ViewBinding {
    public SeeAllFavoritesActivity target;

    public SeeAllFavoritesActivity_ViewBinding(SeeAllFavoritesActivity target, View source) {
        super(target, source);
        this.target = target;

        target.recyclerView = Utils.castView(Utils.findRequiredView(source, R.id.rvAllFavorites, "field 'recyclerView'"), R.id.rvAllFavorites, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SeeAllFavoritesActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.recyclerView = null;

        // The base binding is released only after this class's field has been cleared.
        super.unbind();
    }
}
