/*
 * Keeps one floating preview window, a single SitFloatView, across activities while a wait-call
 * match result is held. setActivity records the current activity weakly and puts the view back
 * into its content FrameLayout if it is showing. show stores the result and attaches the view.
 * hide detaches it and, by default, asks for the match to be cancelled and drops the result.
 * Detaching saves the drag position and stops the local preview, so the window comes back where it
 * was left when the next activity attaches it.
 */
package com.zaldanex.allclass.lib_im_ui.home.waitcall

import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.HomeRepository
import com.zaldanex.allclass.lib_im_ui.bean.OpenFemaleWaitCallIntent
import com.zaldanex.allclass.lib_im_ui.bean.WaitcallStartMatchResult

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

object SitFloatManager {

    // singleton, hold matchResult
    var matchResult: WaitcallStartMatchResult? = null

    /**
     * Holds the cancel requests made by hide, so they can be disposed together.
     */
    var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Held weakly so the singleton does not keep a finished activity alive. When it has been
     * cleared, launching and attaching do nothing.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null

    private var showing = false

    /**
     * If a window is showing, it moves into the newly set activity.
     */
    fun setActivity(activity: FragmentActivity){
        activityRef?.clear()
        activityRef = WeakReference(activity)
        if(showing){
            attachFloatView()
        }
    }

    /**
     * Built once with the application context, so one instance can be moved between activities.
     */
    private val floatView by lazy {
        SitFloatView(AppGlobals.appContext).apply {
            id = R.id.id_sit_float_view
        }
    }

    fun launchWaitCall(){
        // Passes false, so the match is not cancelled and matchResult stays set. It does nothing
        // if the window is not showing.
        hide(false)
        activityRef?.get()?.let { activity ->
            val actionId = ActionIds.femaleWaitCallId()
            val action = ActionEntity()
            action.id = actionId
            // Calls the no-argument constructor by reflection after making it accessible, then
            // marks the request as coming from the floating view.
            val c = OpenFemaleWaitCallIntent::class.java.getDeclaredConstructor()
            c.isAccessible = true
            val intent: Any = c.newInstance()
            action.param = intent
            (intent as OpenFemaleWaitCallIntent).isFromFloatView = true
            AppGlobals.routeParser!!.parserRouteAction(activity, action)
        }
    }

    fun hide(subscribe: Boolean = true){
        if(!showing)
            return
        showing = false
        detachFloatView()
        // Also stops the preview when the view had no FrameLayout parent, because detachFloatView
        // returns early in that case.
        floatView.stopPreview()
        // The cancel request is sent before matchResult is cleared, and its result is ignored.
        if(subscribe){
            subscribeStatus()
            matchResult = null
        }
    }

    fun isShowing(): Boolean{
        return showing
    }

    /**
     * A null result is ignored, so the showing state and the previous result stay as they were.
     */
    fun show(result: WaitcallStartMatchResult?, subscribe: Boolean = true){
        if (result != null){
            matchResult = result
            showing = true
            attachFloatView()
        }
    }

    private fun attachFloatView(){
        val activity = activityRef?.get()
        val rootView = activity?.window?.decorView?.findViewById<View>(android.R.id.content) as? FrameLayout
        // The id check keeps the view from being added twice to the same content layout.
        if(rootView != null && rootView.findViewById<View>(R.id.id_sit_float_view) == null){
            // Takes the view out of an earlier activity's layout first, since a view with a parent
            // cannot be added again.
            detachFloatView()
            rootView.addView(floatView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            floatView.startPreview()
            ViewUtils.setVisibility(floatView, true)
        }
    }

    private fun detachFloatView(){
        val rootView = floatView.parent as? FrameLayout ?: return
        ViewUtils.setVisibility(floatView, false)
        floatView.stopPreview()
        // Saves the position while the view is still attached, because the saved position depends
        // on root sizes reached through its parents.
        floatView.savePosition()
        rootView.removeView(floatView)
    }

    private fun subscribeStatus(){
        disposables?.add(HomeRepository.cancelWaitCallMatch().subscribe({

        }, {

        }))
    }
}
