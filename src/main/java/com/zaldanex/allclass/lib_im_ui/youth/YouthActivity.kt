/*
 * Shows the youth-mode screen and starts the flow that turns it on or off. The activity reads an
 * optional JSON extra into status, then picks its panels and button text from
 * UserSession.youthSwitchStatus. A button click sends a routed action that carries status, then
 * the activity closes.
 */
package com.zaldanex.allclass.lib_im_ui.youth

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TeenagerInrentEntity

class YouthActivity : BaseActivity() {
    /**
     * Defaults to 1, and keeps that value when the extra is missing, fails to parse or parses to
     * null.
     */
    var status: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_youth)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.youth_title))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        val intent = intent
        if (intent != null) {
            intent.getStringExtra("intentJsonParam")?.let {
                try {
                    // Any exception from parsing is caught with nothing done, so bad JSON falls
                    // back to the default status.
                    val bean = Gson().fromJson<TeenagerInrentEntity>(
                        it, object : TypeToken<TeenagerInrentEntity>() {}.type
                    )
                    if (bean != null) {
                        status = bean.status
                    }
                } catch (e: Exception) {
                }
            }
        }


        // Only 0 and 1 are handled. Any other value leaves both panels and the button text as the
        // layout defines them.
        when (UserSession.youthSwitchStatus) {
            0 -> {
                findViewById<LinearLayout>(R.id.llYouthDesc).setVisibility(true)
                findViewById<Button>(R.id.btnSwitchOnOff).text = getString(R.string.youth_open_pattern)
            }
            1 -> {
                findViewById<LinearLayout>(R.id.llYouthAlreadyOpen).setVisibility(true)
                findViewById<TextView>(R.id.tvDesc).setVisibility(true)
                findViewById<Button>(R.id.btnSwitchOnOff).text = getString(R.string.youth_close_pattern)
            }
        }
        // The listener is attached in every case, so the button routes an action even when the
        // switch status is neither 0 nor 1.
        findViewById<Button>(R.id.btnSwitchOnOff).setOnClickListener{ onSwitchClick(it) }
    }

    private fun onSwitchClick(v: View) {
        val id = ActionIds.youthSwitchOnOffId()
        val entity = ActionEntity()
        entity.id = id
        // The parameter object is created through its declared no-arg constructor
        val clz = TeenagerInrentEntity::class.java
        val declaredConstructor = clz.getDeclaredConstructor()
        // Making the constructor accessible lets newInstance succeed even if the no-arg
        // constructor is not public.
        declaredConstructor.isAccessible = true
        val param: TeenagerInrentEntity = declaredConstructor.newInstance()
        entity.param = param
        // Setting status after the param is attached still reaches the entity, because both refer
        // to the same object.
        param.status = status
        val parser = AppGlobals.routeParser
        // The non-null assertion throws if AppGlobals.routeParser has not been set, and finish is
        // then never reached.
        parser!!.parserRouteAction(this@YouthActivity, entity)
        finish()
    }
    fun onEmpty() {

    }
}
