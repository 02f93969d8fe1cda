/*
 * Shares a link card to QQ through the Tencent SDK after checking that the QQ app is present.
 * isQqInstalled scans the installed packages for the QQ package name. shareToQq uses that check as
 * a gate, builds the share Bundle, and lazily creates a single Tencent instance that later calls
 * reuse, so the app id read on the first share stays in use for the life of the process. Results
 * come back through QqShareListener.
 */
package com.zaldanex.allclass.lib_thirdparty.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_thirdparty.R
import com.tencent.tauth.Tencent

object QqShareUtil {
    /**
     * Created on the first successful share and kept afterwards; it is built from the application
     * context, not the activity.
     */
    private var tencentApi: Tencent? = null

    /**
     * 是否安装QQ
     */
    fun isQqInstalled(context: Context): Boolean {
        val pm = context.packageManager
        // Flag 0 requests basic package info only; the loop returns true on the first match and
        // false when nothing matches, including an empty list.
        val pinfo = pm.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if ("com.tencent.mobileqq" == pn) {
                return true
            }
        }
        return false
    }

    /**
     * QQ分享
     * @param activity
     * @param title String
     * @param targetUrl String
     * @param summary String
     * @param imageUrl String
     * @param appName String
     * @param openQzone Boolean           打开qq空间开关  false 开关关闭   true 表示开关打开
     */
    fun shareToQq(activity: Activity?, title: String, targetUrl: String, summary: String, imageUrl: String, appName: String, openQzone: Boolean, arkInfo: String?) {
        Tencent.setIsPermissionGranted(true)

        // A null activity returns silently; a non-null activity without QQ installed gets a retry
        // toast instead.
        if (activity == null || !isQqInstalled(activity)) {
            if (activity != null) {
                Toast.makeText(activity, activity.getString(R.string.passport_qq_share_retry), Toast.LENGTH_SHORT).show()
            }
            return
        }

        val params = Bundle().apply {
            putInt("req_type", 1)// 分享类型
            putString("title", title)// 标题
            putString("summary", summary)// 摘要
            putString("targetUrl", targetUrl)// 内容地址
            putString("imageUrl", imageUrl)// 网络图片地址
            putString("appName", appName)// 应用名称
            putInt("cflag", if (openQzone) 1 else 2)// 分享额外选项
            // The ark entry is added only when the string is neither null nor empty.
            if (!arkInfo.isNullOrEmpty()) {
                putString("share_to_qq_ark_info", arkInfo)
            }
        }

        if (tencentApi == null) {
            tencentApi = Tencent.createInstance(AppGlobals.skinHelper.getQqAppId(), activity.applicationContext)
        }
        // A new listener is made per share, bound to this activity for its cancel message.
        tencentApi?.shareToQQ(activity, params, QqShareListener(activity))
    }
}
