/*
 * Draws a circular progress stroke inside a View: either a spinning arc (indeterminate) or a
 * static arc (determinate), each drawn by its own inner Drawable whose bounds follow the view's
 * size. The constructor reads attributes that set the color, stroke width, size class, starting
 * mode and max. Attaching to or detaching from the window, and visibility changes, start and stop
 * the spinner's two animators. Their property setters invalidate the drawable, which reaches this
 * view through the Drawable callback and verifyDrawable. Every mode-dependent method branches on
 * the indeterminate flag, so the drawable for the current mode must exist before it is used.
 */
package com.norsalor.altmessenger.widgit;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.norsalor.altmessenger.R;

import app.core.common.Styleables;
import app.webview.ProgressAnimatorListener;

/**
 * Draws a circular stroke with one of two drawables. The indeterminate flag at construction
 * decides which one is created; the other field stays null until setIndeterminate switches to
 * its mode.
 */
public class CircularProgressBar extends View {

  /**
   * Angle where arcs begin. drawArc measures angles clockwise from the 3 o'clock position, so -90
   * degrees is the top of the circle.
   */
  private static final float START_ANGLE_POINT = -90f;

  public boolean indeterminate;
  public IndeterminateDrawable indeterminateDrawable;
  public DeterminateDrawable determinateDrawable;

  public int color;
  public int borderWidth;

  /**
   * Size class read in onMeasure: 0 is small, 1 is normal and 2 is large; any other value measures
   * to 0 px.
   */
  public int size;

  /**
   * Kept within 0..max by setProgress and setMax.
   */
  public int progress;
  public int max;

  /**
   * Filled by getArcRectF on its first call and reused after that.
   */
  public RectF arcRect;

  public CircularProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    // Attributes are read by index into the styleable array, and each one falls back to an app
    // resource default.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.circularProgressBar);
    color = typedArray.getColor(
        4,
        androidx.core.content.ContextCompat.getColor(context, R.color.circular_progress_color)
    );

    // The default of 1 selects the normal size in onMeasure.
    size = typedArray.getInt(8, 1);

    indeterminate = typedArray.getBoolean(
        6,
        getResources().getBoolean(R.bool.circular_progress_indeterminate)
    );
    borderWidth = typedArray.getDimensionPixelSize(
        3,
        getResources().getDimensionPixelSize(R.dimen.circular_progress_border_width)
    );
    // the rotate duration attribute is read but not applied
    typedArray.getInteger(5, 200);
    max = typedArray.getInteger(
        7,
        getResources().getInteger(R.integer.circular_progress_max)
    );
    // The TypedArray must not be read after recycle, so this comes after every lookup.
    typedArray.recycle();

    // Only the drawable for the starting mode is created here (setIndeterminate creates the other).
    // Every later method chooses between them by the same flag.
    if (indeterminate) {
      indeterminateDrawable = new IndeterminateDrawable(color, borderWidth);
      indeterminateDrawable.setCallback(this);
    } else {
      determinateDrawable = new DeterminateDrawable(color, borderWidth, 0);
      determinateDrawable.setCallback(this);
    }
  }

  /**
   * Centres a square of side min(width, height) - 2*border, computed once from the size at the
   * first call. Example: for a 100x60 view with border 5, minSize = min(90, 50) = 50, which gives
   * left 25, top 5, right 75, bottom 55 (integer division before the float store).
   */
  private RectF getArcRectF() {
    if (arcRect == null){
      int border = borderWidth;
      int minSize = Math.min(getWidth() - border * 2, getHeight() - border * 2);
      arcRect = new RectF();
      arcRect.left = (getWidth() - minSize) / 2;
      arcRect.top = (getHeight() - minSize)/ 2;
      arcRect.right = getWidth() - (getWidth() - minSize) / 2;
      arcRect.bottom = getHeight() - (getHeight() - minSize)/ 2;
    }
    return arcRect;
  }

  /**
   * Needs indeterminateDrawable to be non-null, so call it only in indeterminate mode. If the view
   * is not VISIBLE it does nothing, and onVisibilityChanged starts the spinner later.
   */
  @SuppressWarnings("WeakerAccess")
  public void startIndeterminateAnimation() {
    if (getVisibility() != View.VISIBLE) return;
    indeterminateDrawable.start();
  }

  @Override
  public void draw(Canvas canvas) {
    // The background is drawn first, so the arc lands on top of it.
    super.draw(canvas);

    if (indeterminate) {
      indeterminateDrawable.draw(canvas);
    } else {
      determinateDrawable.draw(canvas);
    }
  }

  /**
   * Return the upper bound for this progress bar's progress.
   *
   * @return the maximum progress
   * @see #setMax(int)
   * @see #setProgress(int)
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public synchronized int getMax() {
    return max;
  }

  /**
   * Returns the current progress.
   * @return the current progress, or 0 while indeterminate
   * @see #setProgress(int)
   * @see #setMax(int)
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public synchronized int getProgress() {
    return indeterminate ? 0 : progress;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    if (indeterminate) {
      // The spinner begins only once the view has a window.
      startIndeterminateAnimation();
    }
  }

  @Override
  public void onDetachedFromWindow() {
    if (indeterminate) {
      // The infinite animators are cancelled before detaching so they stop driving invalidations.
      indeterminateDrawable.stop();
    }

    super.onDetachedFromWindow();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);

    // The fixed size is applied only when both dimensions are AT_MOST (wrap-content style).
    // EXACTLY or UNSPECIFIED specs pass through unchanged.
    if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
      int mSize = 0;
      switch (size) {
        case 0:
          mSize = getResources().getDimensionPixelSize(R.dimen.circular_progress_small_size);
          break;
        case 1:
          mSize = getResources().getDimensionPixelSize(R.dimen.circular_progress_normal_size);
          break;
        case 2:
          mSize = getResources().getDimensionPixelSize(R.dimen.circular_progress_large_size);
          break;
      }
      // Both specs become EXACTLY the same value, so the view measures as a square; for example,
      // size 2 gives large x large.
      widthMeasureSpec = MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(mSize, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
    super.onSizeChanged(w, h, oldWidth, oldHeight);

    if (indeterminate) {
      // The bounds cover the whole view; the drawable itself insets them for the stroke.
      indeterminateDrawable.setBounds(0, 0, w, h);
    } else {
      determinateDrawable.setBounds(0, 0, w, h);
    }
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);

    if (indeterminate) {
      // Repeated start or stop calls are harmless because the drawable checks its running flag.
      if (visibility == VISIBLE) {
        indeterminateDrawable.start();
      } else {
        indeterminateDrawable.stop();
      }
    }
  }

  public void setColor(int color) {
    this.color = color;
    // the drawables were given the color they were built with; the field alone is drawn by none
    if (indeterminateDrawable != null) {
      indeterminateDrawable.paint.setColor(color);
    }
    if (determinateDrawable != null) {
      determinateDrawable.paint.setColor(color);
    }
    invalidate();
  }

  public void setIndeterminate(boolean indeterminate) {
    this.indeterminate = indeterminate;
    // A bar built in the other mode has no drawable for this one yet, and onSizeChanged sized only
    // the drawable of the mode the bar was in then.
    if (indeterminate) {
      if (indeterminateDrawable == null) {
        indeterminateDrawable = new IndeterminateDrawable(color, borderWidth);
        indeterminateDrawable.setCallback(this);
      }
      // getWidth and getHeight are 0 before the first layout; onSizeChanged sets the real bounds
      // later.
      indeterminateDrawable.setBounds(0, 0, getWidth(), getHeight());
      // A bar that is not attached yet starts the spinner from onAttachedToWindow instead.
      if (isAttachedToWindow()) {
        startIndeterminateAnimation();
      }
    } else {
      if (determinateDrawable == null) {
        determinateDrawable = new DeterminateDrawable(color, borderWidth, 0);
        determinateDrawable.setCallback(this);
      }
      determinateDrawable.setBounds(0, 0, getWidth(), getHeight());
      // the spinner's animators stop with the mode they drew for
      if (indeterminateDrawable != null) {
        indeterminateDrawable.stop();
      }
    }
    invalidate();
  }

  public synchronized void setMax(int max) {
    // A negative max is treated as 0.
    if (max < 0) {
      max = 0;
    }
    if (max != this.max) {
      this.max = max;
      // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
      postInvalidate();

      // Progress is pulled down only when max actually changes. Example: with progress 80,
      // setMax(50) sets progress to 50.
      if (progress > max) {
        this.progress = max;
      }
    }
  }

  public void setProgress(int progress) {
    // Out-of-range values are dropped rather than clamped. With max 100, setProgress(101) and
    // setProgress(-1) leave progress as it was, while 100 is accepted.
    if (indeterminate || progress > max || progress < 0) return;
    this.progress = progress;
    invalidate();
  }

  @Override
  public boolean verifyDrawable(Drawable who) {
    // View.invalidateDrawable only redraws for drawables that verifyDrawable accepts, so
    // invalidations from the inactive mode's drawable are ignored.
    if (indeterminate) {
      final boolean verified = (who == indeterminateDrawable) || super.verifyDrawable(who);
      return verified;
    } else {
      final boolean verified = (who == determinateDrawable) || super.verifyDrawable(who);
      return verified;
    }
  }

  /**
   * Static arc for determinate mode, stroked with an anti-aliased paint of the given width and
   * color.
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public class DeterminateDrawable extends Drawable {

    public final RectF bounds = new RectF();
    public float strokeWidth;

    public Paint paint;

    // the third argument is not used
    public DeterminateDrawable(int color, int borderWidth, int reserved) {
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderWidth);
      paint.setColor(color);

      strokeWidth = borderWidth;
    }

    @Override
    public void draw(Canvas canvas) {
      // Sweeps 20 degrees clockwise from the top.
      float arc = 20;
      canvas.drawArc(bounds, START_ANGLE_POINT, arc, false, paint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // The stroke is centred on the arc path, so the rect is inset by half the stroke plus 0.5 px
      // to keep the stroke inside. Example: for bounds 0..100 and stroke 8, the rect spans
      // 4.5..95.5.
      this.bounds.left = bounds.left + strokeWidth / 2f + 0.5f;
      this.bounds.right = bounds.right - strokeWidth / 2f - 0.5f;
      this.bounds.top = bounds.top + strokeWidth / 2f + 0.5f;
      this.bounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
      paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
      paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
      // Reported as TRANSPARENT so the system never treats the arc as covering what lies beneath
      // it.
      return PixelFormat.TRANSPARENT;
    }
  }

  /**
   * Spinning arc driven by two endless animators: angle rotates the whole arc, and arcLength
   * changes the length of the gap.
   */
  @SuppressWarnings({"WeakerAccess", "unused"})
  public class IndeterminateDrawable extends Drawable implements Animatable {

    public final Interpolator linearInterpolator = new LinearInterpolator();
    public final Interpolator decelerateInterpolator = new DecelerateInterpolator();
    public final RectF bounds = new RectF();

    public float strokeWidth;
    public ObjectAnimator angleAnimator;
    public ObjectAnimator arcAnimator;
    public float startOffset;
    public float arcLength;
    public float angle;
    public boolean running;
    public Paint paint;
    public boolean reverse;

    public IndeterminateDrawable(int color, float borderWidth) {
      strokeWidth = borderWidth;

      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(borderWidth);
      paint.setColor(color);

      // angle runs to 360 over 2000 ms at a constant rate and restarts forever, which gives a
      // steady full turn every 2 s.
      int rotateDuration = 2000;
      angleAnimator = ObjectAnimator.ofFloat(this, angleProperty, 360f)
          .setDuration(rotateDuration);
      angleAnimator.setInterpolator(linearInterpolator);
      angleAnimator.setRepeatMode(ObjectAnimator.RESTART);
      angleAnimator.setRepeatCount(ObjectAnimator.INFINITE);

      // With a single target value, the animator starts from the current arcLength (0 on a new
      // drawable), runs to 300 over 600 ms with deceleration, and restarts each cycle.
      arcAnimator = ObjectAnimator.ofFloat(this, arcProperty, 300f)
          .setDuration(600);
      arcAnimator.setInterpolator(decelerateInterpolator);
      arcAnimator.setRepeatMode(ObjectAnimator.RESTART);
      arcAnimator.setRepeatCount(ObjectAnimator.INFINITE);
      // addListener takes an Animator.AnimatorListener, so this listener, built with this
      // drawable, receives the arc animator's lifecycle events.
      arcAnimator.addListener(new ProgressAnimatorListener(this));
    }

    // Instance field initializers run before the constructor body, so the animators above receive
    // this property even though it appears later in the text.
    public Property<IndeterminateDrawable, Float> angleProperty
        = new Property<IndeterminateDrawable, Float>(Float.class, "angle") {
      @Override
      public Float get(IndeterminateDrawable object) {
        return object.angle;
      }

      @Override
      public void set(IndeterminateDrawable object, Float value) {
        object.angle = value;
        // invalidateSelf reaches the view through the callback set by CircularProgressBar, which
        // redraws each animation frame.
        object.invalidateSelf();
      }
    };

    public Property<IndeterminateDrawable, Float> arcProperty
        = new Property<IndeterminateDrawable, Float>(Float.class, "arc") {
      @Override
      public Float get(IndeterminateDrawable object) {
        return object.arcLength;
      }

      @Override
      public void set(IndeterminateDrawable object, Float value) {
        object.arcLength = value;
        object.invalidateSelf();
      }
    };

    @Override
    public void draw(Canvas canvas) {
      // Example: angle 90, startOffset 0, arcLength 100. With reverse false, start = 190 and sweep
      // = 230. With reverse true, start = 90 and sweep = 130.
      float startAngle = angle - startOffset;
      float sweepAngle = reverse ? arcLength + 30f : 360 - arcLength - 30f;
      if (!reverse) {
        startAngle += arcLength;
      }
      canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      this.bounds.left = bounds.left + strokeWidth / 2f + 0.5f;
      this.bounds.right = bounds.right - strokeWidth / 2f - 0.5f;
      this.bounds.top = bounds.top + strokeWidth / 2f + 0.5f;
      this.bounds.bottom = bounds.bottom - strokeWidth / 2f - 0.5f;
    }

    @Override
    public void setAlpha(int alpha) {
      paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
      paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
      return PixelFormat.TRANSPARENT;
    }

    @Override
    public void start() {
      // The running flag makes start and stop idempotent, so the animators are never restarted
      // mid-cycle.
      if (running) {
        return;
      }
      running = true;
      angleAnimator.start();
      arcAnimator.start();
      invalidateSelf();
    }

    @Override
    public void stop() {
      if (!running) {
        return;
      }
      running = false;
      // cancel stops the animators at their current values without jumping to the end.
      angleAnimator.cancel();
      arcAnimator.cancel();
      invalidateSelf();
    }

    @Override
    public boolean isRunning() {
      return running;
    }
  }
}
