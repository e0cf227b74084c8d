package app.core.common;

import com.norsalor.altmessenger.R;

/**
 * Attribute arrays of the app's own widgets, in the order their readers index them.
 */
public final class Styleables {

    /** CircularProgressBar: 3 border width, 4 color, 5 rotate duration, 6 indeterminate, 7 max, 8 size. */
    public static final int[] circularProgressBar = R.styleable.CircularProgressBar;

    private Styleables() {
    }
}
