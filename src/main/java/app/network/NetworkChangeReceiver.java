package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norsalor.altmessenger.helper.NetworkUtil;

/**
 * Re-reads the connectivity status on every wifi/connectivity change broadcast and posts it on AppEvents.connectivitySubject.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        app.connection.AppEvents.INSTANCE.getConnectivitySubject().onNext(NetworkUtil.updateConnectivityStatus(context)); // ConnectionManager reconnects on it
    }
}
