// Stand-in for com.amulyakhare.textdrawable.TextDrawable (amulyakhare TextDrawable, not served by
// any registry). Written from the app's callers: TextDrawable.builder() gives a Builder whose
// buildRound(text, color) returns a round drawable filled with the color and the text drawn in
// the middle. Drawn with Android's own ShapeDrawable/OvalShape and Canvas.drawText. The Builder's
// fontSize(px) and useFont(typeface) (used by AppUtils) set the text size and typeface; without
// them the text is half the drawable's size in the default typeface. It has no size of its own
// (intrinsic width and height -1), so a view draws it to its bounds.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TextDrawable extends ShapeDrawable {

    /** Builds a drawable of one shape. */
    public interface IShapeBuilder {
        TextDrawable buildRound(String text, int color);
    }

    private final String text;
    private final Paint textPaint;
    private final int fontSize;

    private TextDrawable(Builder builder, String text, int color) {
        super(new OvalShape());
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.text = text != null ? text : "";
        getPaint().setColor(color);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (builder.font != null) {
            textPaint.setTypeface(builder.font);
        }
        fontSize = builder.fontSize;
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (text.isEmpty()) return;
        Rect r = getBounds();
        textPaint.setTextSize(fontSize > 0 ? fontSize : Math.min(r.width(), r.height()) / 2f);
        float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, r.centerX(), y, textPaint);
    }

    public static class Builder implements IShapeBuilder {

        private int fontSize = -1;
        private Typeface font;

        /** Text size in pixels; zero or less keeps the default (half the drawable's size). */
        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        /** Typeface for the text; null keeps the default. */
        public Builder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
