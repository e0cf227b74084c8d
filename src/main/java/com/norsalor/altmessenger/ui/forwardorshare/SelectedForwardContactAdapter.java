/*
 * Shows the names of the selected forward contacts in a RecyclerView, one row each, with viewAtEnd
 * shown only on the last row. The adapter reads the list it was given, not a copy, so callers that
 * change that list must notify the adapter.
 */
package com.norsalor.altmessenger.ui.forwardorshare;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norsalor.altmessenger.R;

import app.search.BaseViewHolder;

import java.util.List;

public class SelectedForwardContactAdapter extends RecyclerView.Adapter {

    public List<ForwardContact> contacts;

    public SelectedForwardContactAdapter(List<ForwardContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ForwardSelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forward_selected_contact, parent, false));
    }

    /**
     * An inner class, so bind can read the adapter's contacts list directly.
     */
    public class ForwardSelectedViewHolder extends BaseViewHolder {

        @BindView(R.id.tvName)
        public TextView tvName;
        @BindView(R.id.viewAtEnd)
        public View viewAtEnd;

        public ForwardSelectedViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(int position) {
            tvName.setText(contacts.get(position).name);
            // Both branches set visibility because recycled rows keep the last value. With 3
            // contacts, position 2 shows viewAtEnd and positions 0 and 1 set it to GONE, so it
            // takes no space.
            if (position == contacts.size() - 1) {
                viewAtEnd.setVisibility(View.VISIBLE);
            } else {
                viewAtEnd.setVisibility(View.GONE);
            }
        }
    }

}
