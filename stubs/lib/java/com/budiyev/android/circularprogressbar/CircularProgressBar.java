// Stand-in for com.budiyev.android.circularprogressbar.CircularProgressBar (budiyev
// circular-progress-bar, not served by any registry). Written from the app's callers: the
// progress value (getProgress/setProgress, out of a maximum of 100) and the foreground stroke
// colour. The stand-in draws the ring on Android's View: a grey background circle and a coloured
// arc for the progress, starting at the top.
package com.budiyev.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {

    private float progress;
    private float maximum = 100f;
    private int foregroundStrokeColor = Color.BLUE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean indeterminate;
    private float indeterminateStart;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public float getProgress() {
        return progress;
    }

    /** Sets the progress, kept between 0 and the maximum (100). */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(progress, maximum));
        invalidate();
    }

    public int getForegroundStrokeColor() {
        return foregroundStrokeColor;
    }

    public void setForegroundStrokeColor(int color) {
        this.foregroundStrokeColor = color;
        invalidate();
    }

    public boolean isIndeterminate() {
        return indeterminate;
    }

    /** An indeterminate bar draws a quarter arc turning round the ring instead of the progress. */
    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2f, stroke / 2f, getWidth() - stroke / 2f, getHeight() - stroke / 2f);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(foregroundStrokeColor);
        if (indeterminate) {
            indeterminateStart = (indeterminateStart + 6f) % 360f;
            canvas.drawArc(oval, indeterminateStart - 90f, 90f, false, paint);
            postInvalidateOnAnimation();
            return;
        }
        canvas.drawArc(oval, -90f, 360f * progress / maximum, false, paint);
    }
}
