/*
 * ButterKnife binding that assigns the layout's WebView to myWebView and clears it again on
 * unbind.
 */
package com.norsalor.altmessenger.ui.login;

import android.view.View;
import android.webkit.WebView;

import com.norsalor.altmessenger.R;
import com.norsalor.altmessenger.ui.base.BaseActivity_ViewBinding;

import butterknife.internal.Utils;

public class LoginSAMLActivity_ViewBinding extends BaseActivity_ViewBinding {
    public LoginSAMLActivity target;

    public LoginSAMLActivity_ViewBinding(LoginSAMLActivity target, View source) {
        super(target, source);
        this.target = target;
        // findRequiredView throws when the layout lacks this id, so binding fails fast.
        target.myWebView = Utils.castView(Utils.findRequiredView(source, R.id.wbvLoginSaml, "field 'myWebView'"), R.id.wbvLoginSaml, "field 'myWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        LoginSAMLActivity target = this.target;
        // Unbinding twice throws; the target reference is dropped before its field is nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.myWebView = null;
        super.unbind();
    }
}
