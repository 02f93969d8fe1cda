/*
 * Turns connectivity broadcasts into UINetStateChangedEvent posts on RxBus, dropping any broadcast
 * whose state matches the last one posted.
 */
package com.zaldanex.allclass.lib_common.network.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.zaldanex.allclass.lib_common.beans.event.UINetStateChangedEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_utils.NetworkHelper
import com.zaldanex.allclass.lib_utils.NetworkState

class NetworkStateReceiver : BroadcastReceiver() {

    private var currentState: NetworkState? = null
    /**
     * Held per receiver instance. A null reading returns before this is updated, so the next real
     * state is compared with the one posted before.
     */
    private var previousState: NetworkState? = null
    val tag = "NetworkStateReceiver"


    override fun onReceive(context: Context, intent: Intent?) {
        // Other actions and a null intent are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION == intent?.action) {
            currentState = NetworkHelper.getNetworkState(context)

            // 状态未变化时忽略重复广播
            if (null == currentState || currentState == previousState) {
                return
            }
            previousState = currentState
            if (NetworkHelper.isNetworkConnected(context) && NetworkState.Mobile != currentState) {
                NetworkState.WIFI == currentState
            }

            RxBus.post(UINetStateChangedEvent(currentState))
        }
    }

}
