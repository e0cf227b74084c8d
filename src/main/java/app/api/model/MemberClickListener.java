package app.api.model;

import android.view.View;

import com.norsalor.altmessenger.ui.userorgroupprofile.group.MemberAdapter;

public class MemberClickListener implements View.OnClickListener {
    public final MemberAdapter.MemberViewHolder holder;

    public MemberClickListener(MemberAdapter.MemberViewHolder adapter) {
        this.holder = adapter;
    }

    @Override
    public void onClick(View view) {
        // Forwards the view and holder.getAdapterPosition() to the adapter's listener. A null listener would throw.
        holder.memberAdapter.listener.onItemClicked(view, holder.getAdapterPosition());
    }
}
