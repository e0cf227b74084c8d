package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class FameLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.FameViewHolder holder;

	public FameLongClickListener(IndGroupAdapter.FameViewHolder fameViewHolder) {
		holder = fameViewHolder;
	}

	@Override
	public final boolean onLongClick(View view) {
		IndGroupAdapter.FameViewHolder fameViewHolder = holder;
		// Returning true consumes the long press, so no click fires after it; getAdapterPosition() is
		// read at press time, not bind time.
		fameViewHolder.adapter.actionListener.onViewLongClicked(view, fameViewHolder.getAdapterPosition());
		return true;
	}
}
