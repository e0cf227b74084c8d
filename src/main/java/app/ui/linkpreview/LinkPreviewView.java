/*
 * View contract for link previews: show a preview with its styled URL, show a plain URL, clear,
 * stop loading.
 */
package app.ui.linkpreview;

import android.text.SpannableString;

import com.norsalor.altmessenger.data.entity.MessageLinkPreview;

import app.search.BaseView;

public interface LinkPreviewView extends BaseView {

    void showLinkPreview(MessageLinkPreview linkPreview, SpannableString stringUrl);

    void hideLoading();

    void clearPreview();

    void showUrl(String url);
}
