/*
 * ButterKnife binding that looks up the sign-in WebView when it is constructed and drops the
 * reference again on unbind.
 */
package com.norsalor.altmessenger.ui.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.ViewAnimator;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

public class LoginOktaActivity_ViewBinding extends BaseActivity_ViewBinding {
    public LoginOktaActivity target;

    public LoginOktaActivity_ViewBinding(LoginOktaActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredView throws if the id is absent from the layout, so a layout without these
        // views fails at bind time.
        target.webView = Utils.castView(Utils.findRequiredView(source, R.id.wbvLoginSaml, "field 'webView'"), R.id.wbvLoginSaml, "field 'webView'", WebView.class);
        // only checks that the view is present; the reference is not kept
        ViewAnimator animator = Utils.castView(Utils.findRequiredView(source, R.id.viewAnimator, "field 'viewAnimator'"), R.id.viewAnimator, "field 'viewAnimator'", ViewAnimator.class);
    }

    @Override
    public void unbind() {
        LoginOktaActivity target = this.target;
        // A second unbind throws rather than passing silently, and target is cleared before the
        // field, so the binding cannot be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.webView = null;
        super.unbind();
    }
}
