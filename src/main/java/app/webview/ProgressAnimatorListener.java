/*
 * Reverses an indeterminate progress drawable's direction on each animation repeat, and moves its
 * start angle forward on every other repeat.
 */
package app.webview;

import android.animation.Animator;

import com.norsalor.altmessenger.widgit.CircularProgressBar;

public class ProgressAnimatorListener implements Animator.AnimatorListener
{
    public final CircularProgressBar.IndeterminateDrawable progressBar;

    public ProgressAnimatorListener(CircularProgressBar.IndeterminateDrawable progressBar)
    {
        this.progressBar = progressBar;
    }

    @Override
    public void onAnimationStart(Animator animator) { }

    @Override
    public void onAnimationEnd(Animator animator) { }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
        // The flag flips on every repeat, so the offset advances on every second one.
        progressBar.reverse = !progressBar.reverse;
        if (progressBar.reverse)
        {
            // Steps of 60 degrees wrap at a full turn: 300 + 60 = 360, which becomes 0.
            progressBar.startOffset += 60.0F;
            progressBar.startOffset %= 360;
        }
    }
}
