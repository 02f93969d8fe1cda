/*
 * Dispatches a route action by its numeric id to a screen, a toast or a dialog, and queues
 * main-page pop-up actions so that only one is shown at a time. parserRouteAction turns the
 * action's param object into JSON with Gson. It then either hands that JSON to the web screen, the
 * image-preview screen or the web dialog under the key "intentJsonParam", or parses it back into a
 * toast or alert bean to show. The dialogs need the current activity from AppGlobals to be a
 * FragmentActivity. showMainPagePopDialogSoon and showNextMainPagePopDialogAction share a tag map
 * and a queue: a caller asks before showing its pop-up, and reports its tag when the pop-up closes
 * so the next queued action is routed.
 */
package com.zaldanex.allclass.lib_common.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.R
import com.zaldanex.allclass.lib_common.beans.AlertEntity
import com.zaldanex.allclass.lib_common.beans.ToastEntity
import com.zaldanex.allclass.lib_common.image.ImgPreviewActivity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.ShutDownAlertDialog
import com.zaldanex.allclass.lib_common.web.WebActivity
import com.zaldanex.allclass.lib_common.web.WebDialog

abstract class ActionRouter : RouteHandler{

    /**
     * Subclassing TypeToken captures the full target type, so Gson.fromJson returns this bean
     * class rather than a generic map.
     */
    class ToastEntityType:TypeToken<ToastEntity>()

    class AlertDialogType:TypeToken<AlertEntity>()
    /**
     * Both dialog tokens resolve to AlertEntity and differ only in name.
     */
    class ShutDownDialogType:TypeToken<AlertEntity>()

    /**
     * Returns false for a null entity or an unknown id. Any known id returns true, even when its
     * param fails to parse or no dialog can be shown.
     */
    override fun parserRouteAction(context: Context, entity: ActionEntity?): Boolean{
        if (entity == null){
            return false
        }
        var handled = true
        /**
         * Only the dialog branches use this. The safe cast leaves it null when the current
         * activity is not a FragmentActivity, and those dialogs are then not shown.
         */
        val activity = AppGlobals.getCurrentActivity()
        val compatActivity = (activity as? FragmentActivity)
        when(entity.id){
            ActionIds.webActivityId() ->{
                val intent = Intent(context, WebActivity::class.java)
                var buildParam: String?= null
                // Without a param, the extra below is put as null.
                entity.param?.let { params->
                    buildParam = Gson().toJson(params)
                    if (buildParam == null){
                        buildParam = Gson().toJson(Any())
                    }
                }
                // The screen receives the param as JSON text under this key, not as the original
                // object.
                intent.putExtra("intentJsonParam", buildParam)
                context.startActivity(intent)
            }
            ActionIds.toastId() ->{
                var toastEntity: ToastEntity? = null
                entity.param?.let { params->
                    var buildParam: String = Gson().toJson(params)
                    if (buildParam == null){
                        buildParam = Gson().toJson(Any())
                    }
                    // Round-tripping through JSON lets a param of any shape, such as a map, become
                    // a ToastEntity. A shape Gson cannot map leaves it null.
                    toastEntity = try {
                        Gson().fromJson(buildParam, ToastEntityType().type)
                    }catch (ex: Exception){
                        null
                    }
                }
                // This is called even when toastEntity is null, in which case the text passed is
                // null.
                ToastUtils.showToastWithGravity(toastEntity?.toast, Gravity.CENTER)
            }
            ActionIds.imagePreviewId() ->{
                val intent = Intent(context, ImgPreviewActivity::class.java)
                // Unlike the web branch, a missing param here becomes Gson's JSON for a bare
                // object, "{}", so the extra is always set.
                var buildParam: String? = entity.param?.let { params-> Gson().toJson(params) }
                if (buildParam == null){
                    buildParam = Gson().toJson(Any())
                }
                intent.putExtra("intentJsonParam", buildParam)
                context.startActivity(intent)
                // The scale transition can only be applied when the caller passed an Activity; an
                // application context opens the screen with the default transition.
                if (context is Activity){
                    context.overridePendingTransition(R.anim.scale_in, R.anim.scale_out)
                }
            }
            ActionIds.alertDialogId() ->{
                var alertEntity:AlertEntity? = null
                entity.param?.let{ params->
                    var buildParam: String = Gson().toJson(params)
                    if (buildParam == null){
                        buildParam = Gson().toJson(Any())
                    }
                    alertEntity = try {
                        Gson().fromJson(buildParam, AlertDialogType().type)
                    }catch (ex: Exception){
                        null
                    }
                }
                alertEntity?.let {alert->
                    val builder = CommonAlertDialog.Builder()
                        .withTitle(alert.title)
                        .withContent(alert.content)
                    // A null button list and an empty one both become null here, so the dialog
                    // gets no buttons.
                    val btnList = if (alert.btn_list?.isEmpty() != false){
                        null
                    }else{
                        alert.btn_list
                    }
                    // One button becomes confirm. With two or more, the first is cancel and the
                    // second is confirm, each skipped if its title is null or empty, and later
                    // buttons are ignored. For example, [{"title":"No"},{"title":"Yes"}] gives
                    // cancel "No" and confirm "Yes".
                    btnList?.let {list->
                        if (list.size == 1){
                            builder.withConfirm(list[0].title, list[0].action)
                        }else{
                            if (!list[0].title.isNullOrEmpty()){
                                builder.withCancel(list[0].title, list[0].action)
                            }
                            if (list.size > 1 && !list[1].title.isNullOrEmpty()){
                                builder.withConfirm(list[1].title, list[1].action)
                            }
                        }
                    }
                    // The dialog is shown only on a FragmentActivity, tagged with the dialog's
                    // class name.
                    compatActivity?.let { act->
                        builder.build().show(act.supportFragmentManager, CommonAlertDialog::class.java.name)
                    }
                }
            }
            // Uses the same parsing and button layout as the alert branch, but builds a
            // ShutDownAlertDialog.
            ActionIds.shutDownDialogId() ->{
                var alertEntity:AlertEntity? = null
                entity.param?.let{ params->
                    var buildParam: String = Gson().toJson(params)
                    if (buildParam == null){
                        buildParam = Gson().toJson(Any())
                    }
                    alertEntity = try {
                        Gson().fromJson(buildParam, ShutDownDialogType().type)
                    }catch (ex: Exception){
                        null
                    }
                }
                alertEntity?.let {alert->
                    val builder = ShutDownAlertDialog.Builder()
                        .withTitle(alert.title)
                        .withContent(alert.content)
                    val btnList = if (alert.btn_list?.isEmpty() != false){
                        null
                    }else{
                        alert.btn_list
                    }
                    btnList?.let {list->
                        if (list.size == 1){
                            builder.withConfirm(list[0].title, list[0].action)
                        }else{
                            if (!list[0].title.isNullOrEmpty()){
                                builder.withCancel(list[0].title, list[0].action)
                            }
                            if (list.size > 1 && !list[1].title.isNullOrEmpty()){
                                builder.withConfirm(list[1].title, list[1].action)
                            }
                        }
                    }
                    compatActivity?.let { act->
                        builder.build().show(act.supportFragmentManager, ShutDownAlertDialog::class.java.name)
                    }
                }
            }
            ActionIds.webDialogId() ->{
                // The whole web dialog is skipped without a FragmentActivity. The param is
                // serialized inside the create block and stored under the same key the web screen
                // reads.
                compatActivity?.let {act->
                    WebDialog.create {
                        var buildParam: String? = null
                        entity.param?.let { params ->
                            buildParam = Gson().toJson(params)
                            if (buildParam == null) {
                                buildParam = Gson().toJson(Any())
                            }
                        }
                        putString("intentJsonParam", buildParam)
                    }.show(act.supportFragmentManager, WebDialog::class.java.name)
                }
            }
            else ->{
                // This is the only branch that makes the result false.
                handled = false
            }
        }
        return handled
    }

    /**
     * Pending pop-up actions in arrival order, taken from the front.
     */
    var mainPagePopDialogQueue = ArrayList<ActionEntity>()
    /**
     * Tags of the pop-up now showing; the value is always 0 and is not read here.
     */
    var visibleMainPagePopDialogTag = HashMap<String, Int>()
    /**
     * Returns true and records tagName when no pop-up is showing, meaning the caller may show its
     * own now. Otherwise it queues entity (a null one is dropped) and returns false. Example: A
     * asks and gets true; B asks, gets false and its entity is queued; when A reports its tag, B's
     * entity is routed.
     */
    fun showMainPagePopDialogSoon(tagName: String, entity: ActionEntity?): Boolean {
        val result = visibleMainPagePopDialogTag.isEmpty()
        if (!result){
            entity?.let {
                mainPagePopDialogQueue.add(it)
            }
        }else{
            visibleMainPagePopDialogTag.put(tagName, 0)
        }
        return result
    }

    override fun showNextMainPagePopDialogAction(tagName: String){
        // Removing a tag that is not present does nothing, yet a queued action is still taken
        // below.
        visibleMainPagePopDialogTag.remove(tagName)
        if (mainPagePopDialogQueue.isNotEmpty()){
            val appContext = AppGlobals.appContext
            // The dequeued action goes straight to parserRouteAction, not through
            // showMainPagePopDialogSoon, so no tag is recorded for it here.
            val moveEntity = mainPagePopDialogQueue.removeAt(0)
            // If appContext is null, the action has already been removed from the queue and is not
            // routed.
            appContext?.let { context->
                AppGlobals.routeParser!!.parserRouteAction(context, moveEntity)
            }
        }
    }
}
