/*
 * Reports the device's connectivity through Android's ConnectivityManager, either as a
 * NetworkState value or as connected/disconnected booleans. getNetworkState and
 * isNetworkDisconnected look up the service through the null-tolerant getConnectivityManager,
 * while isNetworkConnected and isAnyNetworkConnected fetch it themselves. isNetworkAvailable is
 * the negation of isNetworkDisconnected, so the two always agree. Proxy detection and opening the
 * wireless settings screen stand apart and share no state.
 */
package com.zaldanex.allclass.lib_utils

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Proxy
import android.os.Build

object NetworkHelper {
    /**
     * 获取ConnectivityManager类
     */
    private fun getConnectivityManager(mContext: Context?): ConnectivityManager? {
        return if (mContext != null) {
            mContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
        } else null
    }

    /**
     * 获取当前网络状态
     *
     * @param context Context
     * @return NetworkState
     */
    fun getNetworkState(context: Context?): NetworkState {
        // 获取连接状态对象
        val activeNetwork: NetworkInfo? = if (getConnectivityManager(context) != null) {
            getConnectivityManager(context)!!.activeNetworkInfo
        } else {
            null
        }
        return getNetworkStateFromInfo(activeNetwork)
    }

    /**
     * Maps by network type only, without checking whether the network is connected: TYPE_WIFI
     * gives WIFI, TYPE_MOBILE gives Mobile, and null or any other type, such as Ethernet, gives
     * Offline.
     */
    fun getNetworkStateFromInfo(activeNetwork: NetworkInfo?): NetworkState {
        // 判断是否连接到网络
        val networkstate: NetworkState
        if (activeNetwork == null) //一个网络也没有
            networkstate = NetworkState.Offline else if (activeNetwork.type
                == ConnectivityManager.TYPE_WIFI
        ) {
            //wifi网络
            networkstate = NetworkState.WIFI
        } else if (activeNetwork.type
            == ConnectivityManager.TYPE_MOBILE
        ) {
            //2g/3g/4g网络
            networkstate = NetworkState.Mobile
        } else {
            //没网络
            networkstate = NetworkState.Offline
        }
        return networkstate
    }

    /**
     * Unlike the active-network checks, this scans every network the manager reports and returns
     * true at the first one in CONNECTED state; a service that isn't a ConnectivityManager, a null
     * list or no connected entry gives false.
     */
    fun isAnyNetworkConnected(context: Context): Boolean {
        val manager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        manager.allNetworkInfo?.forEach {
            if (it.state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    /**
     * 检查网络是否可用
     *
     * @param context Context
     */
    fun isNetworkConnected(context: Context?): Boolean {
        //noinspection ConstantConditions
        if (context == null) return false
        val connectivityManager = (context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager)
        val activeNetwork = connectivityManager.activeNetworkInfo
        return if (activeNetwork != null) {
            activeNetwork.isConnected
        } else false
    }

    fun isNetworkDisconnected(context: Context?): Boolean {
        val activeNetwork: NetworkInfo? = if (getConnectivityManager(context) != null) {
            getConnectivityManager(context)!!.activeNetworkInfo
        } else {
            null
        }
        // A null context, a null manager and no active network all count as disconnected.
        return activeNetwork == null || !activeNetwork.isConnected
    }

    fun isNetworkAvailable(context: Context?): Boolean {
        return !isNetworkDisconnected(context)
    }

    /**
     * A proxy counts as enabled only when the host is non-empty and the port isn't -1; a missing
     * http.proxyPort property becomes -1, so a host with no port gives false.
     */
    fun isProxyEnabled(context: Context?): Boolean {
        val proxyAddress: String?
        var proxyPort = -1

        // 全局代理是通过http.proxyHost和http.proxyPort这两个系统属性来指定的。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost")
            val portStr = System.getProperty("http.proxyPort")
            proxyPort = (portStr ?: "-1").toInt()
        } else {
            proxyAddress = Proxy.getHost(context)
            proxyPort = Proxy.getPort(context)
        }
        return !proxyAddress.isNullOrEmpty() && proxyPort != -1
    }

    /**
     * The context must be an Activity because it is cast to one, and the settings screen's result
     * returns to that Activity under requestCode.
     */
    fun openWirelessSettings(context: Context, requestCode: Int) {
        val intent = Intent("/")
        intent.component = ComponentName(
            "com.android.settings",
            "com.android.settings.WirelessSettings"
        )
        intent.action = "android.intent.action.VIEW"
        (context as Activity).startActivityForResult(intent, requestCode)
    }
}
