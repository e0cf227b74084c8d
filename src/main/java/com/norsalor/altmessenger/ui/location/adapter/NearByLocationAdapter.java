/*
 * Binds a list of venues to RecyclerView rows, filling each row's name and address views from the
 * venue at that position. Each ViewHolder registers itself as its row's click handler and passes
 * the row's current adapter position to the one shared listener. The constructor keeps the
 * caller's list itself, so whoever changes that list must also call the adapter's notify methods.
 */
package com.norsalor.altmessenger.ui.location.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norsalor.altmessenger.R;

import app.nearby.NearByLocation;
import app.nearby.VenueItem;
import app.ui.listener.ItemClickListener;
import app.util2.TextHelpers;

import java.util.List;

/**
 * Lists the nearby places of the location screen: name and address per row. A row click reports
 * its position to the listener (LocationActivity.onItemClicked).
 */
public class NearByLocationAdapter extends RecyclerView.Adapter<NearByLocationAdapter.ViewHolder> {
    public final List<VenueItem> venueItems;
    public final ItemClickListener listener;

    public NearByLocationAdapter(List<VenueItem> venueItems, ItemClickListener listener) {
        this.venueItems = venueItems;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(TextHelpers.inflateFromGroup(parent, R.layout.item_nearby_location, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VenueItem venue = venueItems.get(position);
        holder.name.setText(venue.getName());
        NearByLocation location = venue.getLocation();
        // A venue without a location gets a null address, which a TextView shows as empty, so a
        // recycled row never keeps the previous venue's address.
        holder.address.setText(location != null ? location.getAddress() : null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be created before data arrives and
        // onBindViewHolder is then never called.
        return venueItems == null ? 0 : venueItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final TextView address;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.text_view_location_name);
            address = itemView.findViewById(R.id.text_view_location_address);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or before layout, and the listener receives that value unchanged.
            listener.onItemClicked(view, getAdapterPosition());
        }
    }
}
