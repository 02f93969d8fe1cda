/*
 * Top-level helpers, exposed to Java as RouteLauncher, build or parse an ActionEntity and pass it
 * to AppGlobals.routeParser.parserRouteAction. The action can come from an id, an id plus a
 * configuring block, a freshly constructed param, a ready entity, a scheme string or a Uri.
 * routeParser must be set before any call with a non-null context, and a null context skips
 * routing.
 */
@file:JvmName("RouteLauncher")

package com.zaldanex.allclass.lib_common.route

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

/**
 * Two tokens for the same ActionEntity type: one for a whole string of JSON, one for the "action"
 * query value.
 */
class SchemeActionType: TypeToken<ActionEntity>()
class QueryActionType: TypeToken<ActionEntity>()

/**
 * 通过id路由
 */
fun routeById(context: Context?, id: Int){
    val entity = ActionEntity()
    entity.id = id
    context?.let {
        AppGlobals.routeParser!!.parserRouteAction(context, entity)
    }
}

fun routeByIdWith(context: Context?, id: Int, block: ActionEntity.()->Unit){
    val entity = ActionEntity()
    entity.id = id
    // The block runs before the context check, so it runs even when nothing is routed.
    block.invoke(entity)
    context?.let {
        AppGlobals.routeParser!!.parserRouteAction(context, entity)
    }
}

/**
 * 通过T的无参构造创建param后路由
 */
inline fun <reified T: Any> routeByIdWithNewParam(context: Context?, id: Int, block: T.()->Unit){
    val entity = ActionEntity()
    entity.id = id
    val clz = T::class.java
    // T needs a no-argument constructor or this call throws. Making it accessible also allows a
    // private one.
    val declaredConstructor = clz.getDeclaredConstructor()
    declaredConstructor.isAccessible = true
    val param = declaredConstructor.newInstance() as Any
    // The param is attached before the block fills it, so the block's changes are what gets
    // routed.
    entity.param = param
    block.invoke(param as T)
    context?.let {
        AppGlobals.routeParser!!.parserRouteAction(context, entity)
    }
}

/**
 * 通过[ActionEntity]实体对象路由
 */
fun routeEntity(context: Context?, entity: ActionEntity?){
    context?.let {
        AppGlobals.routeParser!!.parserRouteAction(context, entity)
    }
}

/**
 * 通过scheme格式路由
 */
fun routeScheme(context: Context?, schemeUrl: String){
    context?.let {
        val uri = Uri.parse(schemeUrl)
        // The whole URI string must match the handler's pattern, not just its scheme.
        if (AppGlobals.routeParser!!.schemePattern.matcher(uri.toString()).matches()) {
            var entity: ActionEntity? = null
            // A missing or unparsable "action" query routes a null entity, which parserRouteAction
            // rejects.
            uri.getQueryParameter("action")?.let { queryAction ->
                entity = try {
                    Gson().fromJson(queryAction, QueryActionType().type)
                }catch (ex: Exception){
                    null
                }
            }
            AppGlobals.routeParser!!.parserRouteAction(context, entity)
        } else {
            //不匹配scheme时按ActionEntity的json格式解析
            val entity: ActionEntity? = try {
                // A string that does not match the pattern is read as ActionEntity JSON itself,
                // for example {"id":555}.
                Gson().fromJson(schemeUrl, SchemeActionType().type)
            }catch (ex: Exception){
                null
            }
            AppGlobals.routeParser!!.parserRouteAction(context, entity)
        }
    }
}

/**
 * 通过Uri路由
 */
fun routeUri(context: Context?, uri: Uri): Boolean{
    var entity: ActionEntity? = null
    context?.let {
        // Returns true on any match, even without an "action" query. It returns false for a null
        // context or no match, with nothing routed, and unlike routeScheme there is no JSON
        // fallback.
        if (AppGlobals.routeParser!!.schemePattern.matcher(uri.toString()).matches()) {
            //支持查询action格式 eg: NAME://alias?action={"id": 555}
            //若未含action参数，则实体为null
            uri.getQueryParameter("action")?.let { queryAction ->
                entity = try {
                    Gson().fromJson(queryAction, QueryActionType().type)
                }catch (ex: Exception){
                    null
                }
            }
            AppGlobals.routeParser!!.parserRouteAction(context, entity)
            return true
        }
    }
    return false
}
