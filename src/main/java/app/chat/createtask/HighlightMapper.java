/*
 * Turns the current input text into a SpannableString. It compares the text with the presenter's
 * lastText to decide whether to highlight, and records the outcome in textChanged and textDeleted
 * for HighlightConsumer. Only a text that differs and is not shorter is highlighted and stored as
 * the new lastText.
 */
package app.chat.createtask;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.functions.Function;

public final class HighlightMapper implements Function {
    public final ChatPresenter presenter;

    public HighlightMapper(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object o) {
        String text = (String) o;
        SpannableString string = new SpannableString(text);
        // Unchanged text clears both flags and gets no spans.
        if (presenter.lastText.equals(text)) {
            presenter.textChanged = false;
            presenter.textDeleted = false;
        } else if (presenter.lastText.length() > text.length()) {
            // text got shorter: remember it but do not re-highlight
            presenter.textChanged = false;
            presenter.lastText = text;
            presenter.textDeleted = true;
        } else {
            // Same length or longer but different, e.g. "ab" then "ab #x": the text is marked
            // changed and scanned for highlights.
            presenter.textChanged = true;
            presenter.lastText = text;
            Pattern pattern = presenter.mentionPattern;
            int color = presenter.highlightColor;
            // Only text containing '#' is scanned with mentionPattern. Each match gets a color
            // span and a bold span over the same range.
            if (text.contains("#")) {
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    string.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    string.setSpan(new StyleSpan(Typeface.BOLD), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Unchanged and shortened texts come back as plain spannables with no spans.
        return string;
    }
}
