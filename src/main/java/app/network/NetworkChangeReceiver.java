package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsalor.altmessenger.helper.NetworkUtil;

/**
 * Re-reads the connectivity status on every wifi/connectivity change broadcast.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtil.updateConnectivityStatus(context);
    }
}
