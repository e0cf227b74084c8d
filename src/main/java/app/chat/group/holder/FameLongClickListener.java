package app.chat.group.holder;

import android.view.View;

import com.norsalor.altmessenger.ui.chat.individualgroup.adapter.IndGroupAdapter;

public final class FameLongClickListener implements View.OnLongClickListener {
	public final IndGroupAdapter.FameViewHolder holder;

	public FameLongClickListener(IndGroupAdapter.FameViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public final boolean onLongClick(View view) {
		// Returning true consumes the long press, so no click fires after it; getAdapterPosition() is
		// read at press time, not bind time.
		holder.adapter.actionListener.onViewLongClicked(view, holder.getAdapterPosition());
		return true;
	}
}
