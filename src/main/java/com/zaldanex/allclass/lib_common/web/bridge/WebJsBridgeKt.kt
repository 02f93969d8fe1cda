/*
 * Extension functions that push values into a WebView page by calling named global JavaScript
 * functions. Each one builds a javascript: string and hands it to runJavascript. That function
 * evaluates it directly on API 19 and later, or loads it as a URL on older devices. A null
 * receiver or a null script makes the call do nothing.
 */
package com.zaldanex.allclass.lib_common.web.bridge

import android.os.Build
import android.webkit.WebView

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.AlbumCallback

/**
 * 向web页传值
 */
fun WebView?.runJavascript(methodName: String?) {
    if (methodName == null) {
        return
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        this?.evaluateJavascript(methodName, null)
    } else {
        this?.loadUrl(methodName)
    }
}

/**
 * 关闭web页面
 */
fun WebView?.closeWebview() {
    this ?: return
    runJavascript("javascript:JSCloseWebview()")
}

/**
 * 向web页传值Calendar授权结果
 * @param status 授权状态
 */
fun WebView?.sendCalendarAccessCallback(status: Int) {
    this ?: return
    runJavascript("javascript:JSCalendarAccessCallback('$status')")
}

/**
 * 更新web页面
 */
fun WebView.sendUpdateData(jMessage: JMessage) {
    // data goes in unquoted, so it must already be a valid JavaScript expression such as JSON.
    runJavascript("javascript:JSUpdateData(${jMessage.data})")
}

/**
 * 向web页传值Photo授权结果
 * @param status 授权状态
 * @param path 要返回的文件路径
 * @param index 要返回的文件序号
 */
fun WebView?.sendPhotoAlbumCallback(path: String, status: Int, index: Int = 0) {
    this ?: return
    val gson = Gson()
    val callback = AlbumCallback(status, path, index)
    runJavascript("javascript:JSPhotoAlbumCallBack('${gson.toJson(callback) ?: gson.toJson(Object())}')")
}

/**
 * 向web页面设置初始化数据
 */
fun WebView?.setInitInfo(message: String?) {
    this ?: return
    // Gson turns the message into a quoted JSON string literal, or the bare token null when
    // message is null.
    runJavascript("javascript:JSSetInitInfo(${Gson().toJson(message)})")
}
