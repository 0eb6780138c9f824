/*
 * Reports whether the system has an active network that is connected. It returns false when the
 * system has no active network.
 */
package com.dalvito.forty.rabbanas.parser;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells whether the device has a connected network.
public class ConnectivityChecker {

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
