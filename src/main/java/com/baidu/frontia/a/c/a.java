/*
 * Asks ConnectivityManager for the active network; having none, or one not connected, counts as
 * unreachable.
 */
package com.baidu.frontia.a.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class a {
    // Whether the network is reachable.
    public static boolean b(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
