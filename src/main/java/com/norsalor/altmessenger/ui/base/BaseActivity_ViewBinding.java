/*
 * Binds BaseActivity's tvTitle, toolbar and coordinatorLayout by looking up their ids in the given
 * root view and assigning them to the target's fields. unbind nulls those fields and forgets the
 * target.
 */
package com.norsalor.altmessenger.ui.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norsalor.altmessenger.R;

public class BaseActivity_ViewBinding implements Unbinder {
    public BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.tvTitle = Utils.castView(source.findViewById(R.id.tvTitle), R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.toolbar = Utils.castView(source.findViewById(R.id.toolbar), R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.coordinatorLayout = Utils.castView(source.findViewById(R.id.coordinatorLayout), R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // A second unbind throws, because the target reference is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.toolbar = null;
        target.coordinatorLayout = null;
    }
}
