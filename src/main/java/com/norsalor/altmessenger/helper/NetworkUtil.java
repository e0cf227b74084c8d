/*
 * Caches the device's current connection kind in static fields and answers connectivity questions
 * from that cache. updateConnectivityStatus queries the system ConnectivityManager through a
 * Context and stores both the active NetworkInfo and a WIFI, MOBILE or NOT_CONNECTED status;
 * isConnected and isConnectedFast only read those fields, so their answers are as fresh as the
 * last update call. Until that first call the status is NOT_CONNECTED.
 */
package com.norsalor.altmessenger.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtil {
    public static ConnectivityStatus connectivityStatus = ConnectivityStatus.TYPE_NOT_CONNECTED;
    /**
     * Last active network seen by updateConnectivityStatus, or null when none; isConnectedFast
     * reads its type and subtype.
     */
    public static NetworkInfo activeNetworkInfo;

    public enum ConnectivityStatus {

        TYPE_WIFI(0),
        TYPE_MOBILE(1),
        TYPE_NOT_CONNECTED(2);

        private int val;

        ConnectivityStatus(int val) {
            this.val = val;
        }

        /**
         * Codes other than 0 and 1 decode to TYPE_NOT_CONNECTED.
         */
        public static ConnectivityStatus getEnum(int value) {
            switch (value) {
                case 0:
                    return TYPE_WIFI;

                case 1:
                    return TYPE_MOBILE;

                default:
                    return TYPE_NOT_CONNECTED;
            }
        }

        public int getVal() {
            return val;
        }

    }

    // Wi-Fi, or a mobile connection of a 3G/4G subtype, counts as fast.
    public static boolean isConnectedFast() {
        // Dereferencing activeNetworkInfo below relies on it being non-null whenever the status is
        // WIFI or MOBILE, which updateConnectivityStatus keeps by setting those statuses only
        // after a null check.
        if (isConnected()) {

            // A mobile subtype outside the listed UMTS, LTE, EVDO and HSPA family, such as EDGE,
            // returns false, as does any type that is neither Wi-Fi nor mobile.
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return (activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0 || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA);

            else
                return false;
        }
        return false;
    }

    public static boolean isConnected() {

        return (connectivityStatus != null && !connectivityStatus.equals(ConnectivityStatus.TYPE_NOT_CONNECTED));
    }

    public static ConnectivityStatus updateConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Cleared first so that a missing ConnectivityManager leaves no stale info behind.
        activeNetworkInfo = null;
        if (cm != null) {
            activeNetworkInfo = cm.getActiveNetworkInfo();
        }

        if (activeNetworkInfo != null) {

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                connectivityStatus = ConnectivityStatus.TYPE_WIFI;
                return connectivityStatus;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connectivityStatus = ConnectivityStatus.TYPE_MOBILE;
                return connectivityStatus;
            }
        }

        // Reached with no active network or with one of another type, such as Ethernet; in the
        // latter case activeNetworkInfo stays set while the status reads not connected.
        connectivityStatus = ConnectivityStatus.TYPE_NOT_CONNECTED;
        return connectivityStatus;
    }
}
