// Stand-in for droidninja.filepicker.views.SmoothCheckBox (droidninja Android-FilePicker, not
// served by any registry). Written from the app's callers (app.ui.checkbox, the project's copies of
// the check box's own click listener and redraw runnables): toggle(), the checked flag, the
// tick-drawing flag and drawn distance they reset, and the two animations they start. The
// stand-in is a plain round check box on Android's View: a filled circle when checked, an outlined
// one when not, with a tick drawn once mTickDrawing is set.
package droidninja.filepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class SmoothCheckBox extends View implements Checkable {

    /** Checked state. */
    public boolean mChecked;

    /** Whether the tick is drawn; the checked animation turns it on when it ends. */
    public boolean mTickDrawing;

    /** How much of the tick has been drawn so far. */
    public float mDrewDistance;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        mTickDrawing = checked;
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /** Shows the checked state; the tick appears once the animation is done. */
    public void startCheckedAnimation() {
        postInvalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mTickDrawing = true;
                postInvalidate();
            }
        }, 300);
    }

    /** Shows the unchecked state. */
    public void startUnCheckedAnimation() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2f, radius / 5f));
        paint.setColor(mChecked ? Color.parseColor("#FB4846") : Color.parseColor("#DFDFDF"));
        canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth(), paint);
        if (mChecked && mTickDrawing) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawLine(cx - radius / 2f, cy, cx - radius / 8f, cy + radius / 3f, paint);
            canvas.drawLine(cx - radius / 8f, cy + radius / 3f, cx + radius / 2f, cy - radius / 3f, paint);
        }
    }
}
