/*
 * Builds a route action for the home tab and passes it to the global route parser. The action id
 * comes from ActionIds.homeTabId(), and its parameter is a HomeTabEntity with id 1024. When no
 * application context is present, nothing is dispatched.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

internal val OpenHomeTabAction = {
    val context = AppGlobals.appContext
    val actionID = ActionIds.homeTabId()
    val routeAction = ActionEntity()
    routeAction.id = actionID
    // the route parameter is created through its declared no-arg constructor
    val constructor = HomeTabEntity::class.java.getDeclaredConstructor()
    constructor.isAccessible = true
    val param = constructor.newInstance()
    param.id = 1024
    routeAction.param = param
    if (context != null) {
        AppGlobals.routeParser!!.parserRouteAction(context, routeAction)
    }
}
