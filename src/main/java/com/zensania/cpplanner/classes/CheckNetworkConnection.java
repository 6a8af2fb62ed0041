/*
 * Static helpers that inspect the device's current network through ConnectivityManager and
 * WifiManager. isSlowNetworkSpeed classifies the active connection by Wi-Fi signal level or by
 * mobile subtype. getWifiLinkSpeed reports the Wi-Fi link rate, and isNetworkConnected reports
 * whether an active network is connected. None of them keeps state, so they can be called in any
 * order; each needs a Context to reach the system services.
 */
package com.zensania.cpplanner.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class CheckNetworkConnection {
    public static boolean isSlowNetworkSpeed(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network counts as not slow, so callers must check connectivity separately, for
        // example through isNetworkConnected.
        if(activeNetworkInfo==null) return false;
        if(activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The RSSI is bucketed into levels 0 to 4. Levels 0, 1 and 2 count as slow; levels 3
            // and 4 do not.
            int numberOfLevels = 5;
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), numberOfLevels);
            if(level<3) return true;

        }
        else {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 2G-era subtypes and an unknown subtype count as slow.
                if (activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA ||
                        activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                        || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS ||
                        activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    return true;
                } else if (activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                        activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA ||
                        activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA
                        || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE || activeNetworkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS) {
                    return false;
                }
            }
        }
        // Reached for Wi-Fi at level 3 or above and for any other network type, such as Ethernet.
        return false;
    }

    /**
     * Returns WifiInfo.getLinkSpeed(), a speed in Mbps. It returns 0 when
     * there is no connection info.
     */
    public static int getWifiLinkSpeed(Context context)
    {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo!=null)
        {
            return wifiInfo.getLinkSpeed();
        }
        return 0;
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager conMgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives true only when an active network exists and reports itself connected; a network
        // that is still connecting gives false.
        if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        else
            return true;
    }
}
