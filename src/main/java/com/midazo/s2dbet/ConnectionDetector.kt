package com.midazo.s2dbet

import android.content.Context
import android.net.ConnectivityManager

/**
 * Tells whether the device has a connected active network.
 */
class ConnectionDetector {
    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
