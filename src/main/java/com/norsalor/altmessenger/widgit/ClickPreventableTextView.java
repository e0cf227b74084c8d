/*
 * Text view that sends its clicks through itself, so that a click flagged by ignoreNextClick is
 * swallowed once. It also gives each touch to the movement method before normal handling.
 */
package com.norsalor.altmessenger.widgit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class ClickPreventableTextView extends AppCompatTextView implements View.OnClickListener {
  public SpannableString    content;
  public SpannableString    secondaryContent;
  public View.OnClickListener clickListener;
  public boolean            ignoreNextClick;
  public boolean            ignoreTouch;
  public boolean            touchInProgress;
  // true while secondaryContent (the expanded text) is shown; flipped by ToggleTextSpan.
  public boolean            expanded;

  public ClickPreventableTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onClick(View v) {
    // The flag is consumed by exactly one click, and that click never reaches the listener.
    if (ignoreNextClick) {
      ignoreNextClick = false;
    } else if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    try {
    if (getMovementMethod() != null) {
      // The cast requires the text to be Spannable.
      getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
    }
    // touchInProgress is true only while the superclass handles the touch.
    touchInProgress = true;
    final boolean result;
      result = super.onTouchEvent(event);
    touchInProgress = false;
    return result;
    }catch (Exception e){
      // Any exception during handling reports the touch as not consumed.
      return false;
    }
  }

  public void setContent(final SpannableString content){
     setText(content);
  }

  @Override
  public void setOnClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    // This view is registered as the real listener so that onClick can filter clicks before
    // forwarding them.
    super.setOnClickListener(this);
  }


}
