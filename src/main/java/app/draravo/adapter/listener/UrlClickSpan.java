package app.draravo.adapter.listener;

import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter;

import app.util.Logger;

/**
 * Clickable span that wraps a URLSpan. A tap logs the link under "ClickedUrl" and passes it to the
 * adapter listener's onTagSpanTapped rather than running the wrapped span's own click handling.
 */
public class UrlClickSpan extends ClickableSpan {

    public final DraravoAdapter adapter;
    public final URLSpan span;

    public UrlClickSpan(DraravoAdapter adapter, URLSpan span) {
        this.adapter = adapter;
        this.span = span;
    }

    @Override
    public void onClick(View view) {
        Logger.d("ClickedUrl", span.getURL());
        adapter.listener.onTagSpanTapped(span.getURL());
    }
}
