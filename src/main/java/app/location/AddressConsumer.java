package app.location;

import android.view.View;

import com.norsalor.altmessenger.ui.location.LocationActivity;

import io.reactivex.functions.Consumer;

public final class AddressConsumer implements Consumer<Object> {
    public final LocationActivity activity;

    public AddressConsumer(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    /**
     * The old address is hidden before the new text is set. The block is then made visible.
     */
    @Override
    public final void accept(Object obj) {
        String address = (String) obj;
        LocationActivity locationActivity = this.activity;
        locationActivity.hideDraggableAddress();
        locationActivity.tvDraggableAddress.setText(address);
        locationActivity.layoutDraggableLoc.setVisibility(View.VISIBLE);
    }
}
