/*
 * Hides a story-line view once its fade-out animation ends. It also clears that message's fade
 * flag, so the message is not faded again when the list rebinds.
 */
package app.draravo.adapter.listener;

import android.view.View;
import android.view.animation.Animation;

import com.norsalor.altmessenger.ui.chat.draravo.adapter.DraravoAdapter;

public class FadeOutAnimationListener implements Animation.AnimationListener {

    public final DraravoAdapter.DraravoStoryLineHolder holder;
    public final View view;
    public final int position;

    public FadeOutAnimationListener(DraravoAdapter.DraravoStoryLineHolder holder, View view, int position) {
        this.holder = holder;
        this.view = view;
        this.position = position;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.getContext() != null) {
            view.setVisibility(View.GONE);

            // The position was captured when the listener was built and may no longer fit the
            // list, so it is bounds-checked. Out of range, the view stays hidden and no refresh
            // happens.
            if (holder.adapter.messages != null && !holder.adapter.messages.isEmpty()
                    && position >= 0 && position < holder.adapter.messages.size()) {

                holder.adapter.messages.get(position).setShowFadeAnimation(false);
                holder.adapter.notifyDataSetChanged();

            }

        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
