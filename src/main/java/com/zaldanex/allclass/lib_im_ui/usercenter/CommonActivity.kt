/*
 * Shows the common settings page, with a version label and the cache size; tapping the cache row
 * clears the cache and shows the new size.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.util.CacheUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.IconTitleView
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 通用设置
 */
class CommonActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_common)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.common_title))

    }

    override fun bindTitleViews() {
        super.bindTitleViews()

        findViewById<IconTitleView>(R.id.viewVersion)?.rightTextView?.let {
            it.setVisibility(true)
            // Users with UserSession.isGenderUnset see the plain version name, and others see the
            // channel name and build version joined by a dash.
            it.text = if (UserSession.isGenderUnset) {
                AppGlobals.versionName
            } else {
                "${AppGlobals.channelName}-${AppGlobals.buildVersion}"
            }
        }

        findViewById<IconTitleView>(R.id.viewCache)?.rightTextView?.let {
            it.setVisibility(true)
            it.text = CacheUtils.getTotalCacheSize(this)
        }
        findViewById<IconTitleView>(R.id.viewCache)?.setOnClickListener {
            // The size is read again after clearing, so the label shows what remains after
            // clearCache.
            CacheUtils.clearCache(this)
            findViewById<IconTitleView>(R.id.viewCache)?.rightTextView?.let {
                it.text = CacheUtils.getTotalCacheSize(this)
            }
        }
    }


}
