/*
 * Three connection states a caller can report: mobile data, Wi-Fi, or offline.
 */
package com.zaldanex.allclass.lib_utils

enum class NetworkState {
    // 流量
    Mobile,

    WIFI,

    // 都不可以用
    Offline,
}
