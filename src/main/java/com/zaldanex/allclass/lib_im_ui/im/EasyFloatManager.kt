/*
 * Shows a short in-app banner for incoming chat messages and plays a sound or vibration with it.
 * Each UIEventAlertChatMsg from RxBus is first checked by canShowFloat, then showFloat inflates
 * the banner over the content frame of the activity last given to setActivity. The banner is
 * removed by a tap, which routes to the chat, or by a timer whose Job is kept in the view's tag.
 * The floatVisible flag is shared state that stops a second banner while one is attached, and
 * setActivity must have been called before any banner can appear.
 */
package com.zaldanex.allclass.lib_im_ui.im

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventAlertChatMsg
import com.zaldanex.allclass.lib_im_ui.im.avcall.VideoCallActivity
import com.zaldanex.allclass.lib_im_ui.im.chat.ChatActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

object EasyFloatManager {

    /**
     * Kept as a separate Lazy so the RingtonePlayer is only built when showFloat or removeFloat
     * first reads player.
     */
    private val playerLazy = lazy { RingtonePlayer() }
    /**
     * Weak, so this process-wide object does not keep a finished activity alive; if the activity
     * has been collected, showFloat returns early.
     */
    private var activityRef: WeakReference<FragmentActivity>? = null

    init {
        // The subscription is made in the object's init, so it starts the first time anything
        // touches EasyFloatManager, for example setActivity.
        RxBus.observe(UIEventAlertChatMsg::class) {
            if (canShowFloat(it.data)) showFloat(it.data)
        }
    }

    /**
     * Set when a banner attaches and cleared on removal or detach; while it is true, canShowFloat
     * rejects new alerts.
     */
    private var floatVisible = false

    private val player by playerLazy

    private fun showFloat(chatEntity: SimpleChatEntity?) {
        if (chatEntity == null) return
        val activity = activityRef?.get() ?: return
        // The host is the activity last passed to setActivity, which may differ from
        // AppGlobals.getCurrentActivity() used in canShowFloat.
        if (activity is ChatActivity || activity is VideoGreetActivity || activity is VideoCallActivity) return
        // Messages from this userId never get a banner.
        if (chatEntity.userId == "10000") return
        // loop = false gives a single play of the asset, or a short vibration that does not
        // repeat.
        player.playOrVibrate(false, "voice_msg.mp3")
        val view = android.view.View.inflate(activity, R.layout.layout_easy_float, null)
        val contentView: View = view
        contentView.findViewById<SimpleDraweeView>(R.id.msg_cover).loadInto(chatEntity.headImg)
        contentView.findViewById<TextView>(R.id.msg_title).text = chatEntity.title
        contentView.findViewById<TextView>(R.id.msg_content).text = chatEntity.content
        contentView.findViewById<RelativeLayout>(R.id.float_statusBar).layoutParams?.let {
            // The spacer takes the status bar height so the banner text is drawn below the system
            // status bar.
            it.height = CommonUtils.getStatusBarHeight(AppGlobals.appContext)
        }
        contentView.setOnClickListener {
            val currentActivity = AppGlobals.getCurrentActivity()
            if (currentActivity != null) {
                val actionId = ActionIds.chatId()
                val actionEntity = ActionEntity()
                actionEntity.id = actionId
                // A new SimpleChatEntity is built through its no-arg constructor, made accessible,
                // and gets only userId, title and headImg; the message content is not passed to
                // the route.
                val declaredConstructor =
                    SimpleChatEntity::class.java.getDeclaredConstructor()
                declaredConstructor.isAccessible = true
                val simpleChatEntity = declaredConstructor.newInstance()
                actionEntity.param = simpleChatEntity
                simpleChatEntity.userId = chatEntity.userId
                simpleChatEntity.title = chatEntity.title
                simpleChatEntity.headImg = chatEntity.headImg

                // Throws if routeParser has not been set.
                AppGlobals.routeParser!!.parserRouteAction(currentActivity, actionEntity)
            }
            // The banner is removed on every tap, even when there was no current activity to route
            // from.
            removeFloat(view)
        }
        // The Job goes in the tag so that cancelDismissTimer can find it; with 3 the banner closes
        // about 4 s later (see startDismissTimer).
        view.tag = startDismissTimer(3) { removeFloat(view) }
        view.addOnAttachStateChangeListener(object : android.view.View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: android.view.View) {
                floatVisible = true
            }

            override fun onViewDetachedFromWindow(v: android.view.View) {
                // A detach for any reason, such as the activity being destroyed, stops the timer
                // and clears floatVisible.
                cancelDismissTimer(view)
            }
        })
        addFloatToActivity(view)
    }

    private fun addFloatToActivity(view: android.view.View) {
        val decorView = activityRef?.get()?.window?.decorView
        val content = decorView?.findViewById<android.view.View>(android.R.id.content)
        // If content is not a FrameLayout, the view is never attached, so floatVisible stays
        // false, but the timer still runs.
        if (content is FrameLayout) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            content.addView(view, params)
        }
    }

    private fun removeFloat(view: View) {
        floatVisible = false
        (view.parent as? FrameLayout)?.removeView(view)
        cancelDismissTimer(view)
        // Stops the sound or vibration that was started for this banner.
        player.release()
    }

    // Counts down once per second and calls onFinish when zero is reached
    private fun startDismissTimer(seconds: Long = 0, onFinish: () -> Unit): Job {
        // Each call makes a new MainScope, so onFinish runs on the main thread and only the
        // returned Job can cancel it.
        return MainScope().launch {
            (seconds downTo 0).asFlow().onEach { delay(1000) }.collect {
                if (it <= 0) {
                    onFinish()
                }
            }
        }
    }

    private fun cancelDismissTimer(view: View) {
        floatVisible = false
        val tag = view.tag
        if (tag is Job) {
            tag.cancel()
        }
        // Clearing the tag makes a second call, which removeFloat followed by detach produces, a
        // no-op.
        view.tag = null
    }

    fun setActivity(activity: FragmentActivity) {
        activityRef?.clear()
        activityRef = WeakReference(activity)
    }

    private fun canShowFloat(chatEntity: SimpleChatEntity?): Boolean {
        // Only one banner at a time.
        if (floatVisible) return false
        val chatActivity = AppGlobals.getCurrentActivity() as? ChatActivity
        if (chatActivity != null) {
            val currentEntity = chatActivity.chatEntity
            // If the chat with this sender is already on screen, there is no banner. Two null
            // userIds also count as a match.
            if (currentEntity?.userId == chatEntity?.userId) return false
        }
        // 视频中不显示
        if (AppGlobals.getCurrentActivity() as? VideoGreetActivity != null) return false
        return true
    }
}
