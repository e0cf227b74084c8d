package app.webview;

import android.os.Build;
import android.os.Bundle;

import com.norsalor.altmessenger.widgit.CommitEditText;

import w.j.j.e0.d;
import w.j.j.e0.e_2;

public final class CommitInputListener implements d {
    public final CommitEditText editText;

    @Override
    public final boolean a(e_2 contentInfo, int flag, Bundle bundle) {
        CommitEditText edit = editText;
        // Without a callback, false is returned and nothing is consumed.
        if (edit.imageSelectedCallback != null) {
            // On API 26 and up with flag bit 1 set, contentInfo.a.b() runs first. If it throws,
            // the content is refused.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (flag & 1) != 0) {
                try {
                    contentInfo.a.b();
                } catch (Exception exception) {
                    return false;
                }
            }

            // Passes contentInfo.a.a() and the first MIME type from d() to the callback.
            edit.imageSelectedCallback.onImageSelected(contentInfo.a.a(), contentInfo.a.d().getMimeType(0));
            return true;
        }
        return false;
    }

    public CommitInputListener(CommitEditText editText) {
        this.editText = editText;
    }
}
