/*
 * Span that applies one Typeface to the text it covers.
 */
package app.webview;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // The typeface is set for measuring as well as drawing, so text width matches what is
        // drawn.
        paint.setTypeface(typeface);
    }
}
