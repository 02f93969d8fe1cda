/*
 * Reads a RealnameAuth from the "intentJsonParam" extra. When submit is tapped, it routes
 * realnameAuthActionId with a new RealnameAuth carrying the same nickName and idCard.
 */
package com.zaldanex.allclass.lib_im_ui.account

import android.os.Bundle
import android.widget.Button
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.RealnameAuth
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_im_ui.R

/**
 * 仙盟认证
 */
class ImmortalAuthenticationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_immortal_authentication)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.auth_authentication_auth))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        // Both stay empty when there is no extra or it fails to parse, and the click listener
        // reads their current values when tapped.
        var mName = ""
        var mId = ""

        intent?.let { intentP ->
            val str = intentP.getStringExtra("intentJsonParam")
            val realnameAuth = if (str == null) null else try {
                Gson().fromJson<RealnameAuth>(str, object : TypeToken<RealnameAuth>() {}.type)
            } catch (e: Exception) {
                null
            }
            realnameAuth?.let { realname ->
                mName = realname.nickName!!
                mId = realname.idCard!!
            }
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { v ->
            val action = ActionEntity().apply {
                id = ActionIds.realnameAuthActionId()
                // A fresh object is built through its declared no-arg constructor, made accessible
                // first, instead of passing on the decoded one.
                val clz = RealnameAuth::class.java
                val constructor = clz.getDeclaredConstructor()
                constructor.isAccessible = true
                val newParam = constructor.newInstance() as Any
                param = newParam
                (newParam as RealnameAuth?)?.apply {
                    nickName = mName
                    idCard = mId
                }
            }
            AppGlobals.routeParser!!.parserRouteAction(this@ImmortalAuthenticationActivity, action)
        }
    }

    override fun onInitComplete() {
    }
}
