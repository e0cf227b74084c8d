/*
 * Keeps every link of the login flow inside the same WebView and hides the activity's progress
 * indicator each time a page finishes loading.
 */
package app.login;

import android.content.Context;
import android.webkit.WebView;

import app.webview.SslWebViewClient;

import com.norsalor.altmessenger.ui.login.LoginOktaActivity;

public class OktaWebViewClient extends SslWebViewClient
{
    public final LoginOktaActivity activity;

    public OktaWebViewClient(LoginOktaActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The URL is loaded here and true is returned, so the WebView itself follows the link
        // rather than the system handing it off.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        activity.hideProgress();
    }
}
