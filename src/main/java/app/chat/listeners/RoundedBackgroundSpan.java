/*
 * Replaces the covered text with a copy drawn in its own color and typeface, over a rounded
 * rectangle as wide as the measured text.
 */
package app.chat.listeners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

public class RoundedBackgroundSpan extends ReplacementSpan {
	public final Typeface typeface;
	public final int color;
	public String label;
	public String value;

	public RoundedBackgroundSpan(Typeface typeface, int color, String label, String value) {
		this.typeface = typeface;
		this.color = color;
		this.label = label;
		this.value = value;
	}


	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		String tag = text.toString().substring(start, end);

		RectF rect = new RectF(x, top, x + paint.measureText(text, start, end), bottom);
		// Colour 0 has zero alpha, so the rectangle drawn with it is transparent.
		paint.setColor(0);
		canvas.drawRoundRect(rect, 2, 2, paint);
		paint.setColor(this.color);
		paint.setTypeface(this.typeface);
		canvas.drawText(text, start, end, x, y, paint);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// The measured float width is rounded to whole pixels. fm is left untouched, so line
		// height comes from the surrounding text.
		return Math.round(paint.measureText(text, start, end));
	}
}
