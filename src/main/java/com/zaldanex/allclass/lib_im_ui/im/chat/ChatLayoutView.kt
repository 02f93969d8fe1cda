/*
 * Hosts a one-to-one chat screen: it inflates a fixed content layout, binds a message adapter to
 * the list, and loads history and sends messages through the shared C2C chat manager. Call
 * initChatView first. It sets fm, which the lazily inflated input bar reads, and it creates the
 * adapter that setChatInfo needs before it can fill the list. Voice input is a touch state machine
 * on the voice button. It starts and stops AudioPlayer recording and swaps the overlay icon and
 * tips through posted callbacks. Send failures map by error code to toasts, route actions or
 * dialogs, and detaching from the window releases recording, playback and the chat.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.HomeTabEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.DensityUtils
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.im.chat.input.ChatPopup
import com.zaldanex.allclass.lib_im_ui.im.chat.input.MultiInputBar
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_utils.PermissionHelper
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.component.AudioPlayer
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks

class ChatLayoutView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    ChatProvider.TypingListener {

    /**
     * Created by initChatView only when still null, so a caller may assign its own adapter first;
     * loadMessages and setDataProvider skip list updates while it is null.
     */
    var chatListAdapter: ChatMessageAdapter? = null
    /**
     * Read by the lazy chatMultiInput initializer, so any input-bar access before initChatView
     * throws UninitializedPropertyAccessException.
     */
    lateinit var fm: FragmentManager
    /**
     * Shared singleton; releaseChat destroys the chat on this same instance.
     */
    private var chatManager: ChatManagerKit = C2CChatManagerKit.getInstance()

    // ── 录音动画，录音结束时停止 ──────────────────
    private var recordingAnimation: AnimationDrawable? = null

    // ── 底部输入栏：首次使用时从 ViewStub 加载 ────────
    private val chatMultiInput: MultiInputBar by lazy {
        // Inflation happens once, on first access of chatMultiInput; the bar wraps the inflated
        // view together with fm.
        val vs = findViewById<ViewStub>(R.id.chat_multi_input)
        ChatPopup.create(vs.inflate(), fm)
    }

    // ── 录音手势：按下时的 Y 坐标与是否取消发送 ──
    private var touchStartY = 0f
    /**
     * Set during ACTION_MOVE, recomputed on ACTION_UP or ACTION_CANCEL, and read by
     * finishRecording to suppress sending.
     */
    private var cancelSend = false

    init {
        // Every findViewById in this class depends on this layout being attached to the view
        // first.
        inflate(context, R.layout.layout_chat_content, this)
    }

    override fun onTyping() {
        TODO("Not yet implemented")
    }

    /** 提示松手将取消发送 */
    private fun showCancelSendHint() {
        // Posting defers the icon and text swap to this view's message queue; it is reached from
        // the touch handler and from finishRecording.
        post { applyCancelSendHint() }
    }

    private fun applyCancelSendHint() {
        findViewById<android.widget.ImageView>(R.id.recording_icon)
            .setImageResource(R.drawable.ic_volume_dialog_cancel)
        findViewById<android.widget.TextView>(R.id.recording_tips)
            .text = AppGlobals.getString2(R.string.up_cancle_send)
    }

    private fun showAuthDialog() {
        // A dialog is built only when gender is set and realnameStatus is not 1; in every other
        // case the method returns without showing anything.
        val dialog = if (!UserSession.isGenderUnset && UserSession.realnameStatus != 1) {
            ActionAlertDialog.Builder()
                .withContent(AppGlobals.getString2(R.string.userpage_dlg_content))
                .setConfirmWithCallback(AppGlobals.getString2(R.string.auth_to)) {
                    val action = ActionIds.authId()
                    val entity = ActionEntity().apply {
                        id = action
                    }
                    if (context != null) {
                        AppGlobals.routeParser!!.parserRouteAction(context, entity)
                    }
                }
                .setCancelWithCallback(AppGlobals.getString2(R.string.cancel)) { true }
                .build()
        } else return

        // If the current activity is null or not a FragmentActivity, the !! below throws.
        val currentActivity = AppGlobals.getCurrentActivity() as? FragmentActivity
        dialog.show(
            currentActivity!!.supportFragmentManager,
            ActionAlertDialog::class.java.name
        )
    }

    /**
     * The anchor value goes to the manager unchanged. From setChatInfo, a null locateMessage gives
     * anchor 0 and a non-null one gives 2, so the provider is set in both cases.
     */
    private fun loadMessages(locateMessage: V2TIMMessage?, anchorAt: Int) {
        chatManager.loadChatMessages(anchorAt, locateMessage, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                if (data != null) {
                    val provider = data as? ChatProvider
                    if (provider != null) {
                        if (anchorAt == 2 || locateMessage == null) {
                            setDataProvider(provider)
                        }
                    }
                }
                // Only a located load (anchor 2 with a message) notifies the adapter, passing 7
                // and the located message's index in the list.
                val adapter = chatListAdapter
                if (adapter != null &&
                    anchorAt == 2 && locateMessage != null) {
                    val pos = adapter.indexOfMessage(locateMessage)
                    adapter.notifyDataSourceChanged(7, pos)
                }
            }

            // A failed plain load clears the list with null; a failed located load keeps the
            // current data.
            override fun onError(module: String, errCode: Int, errMsg: String) {
                ToastUtils.showToast(errMsg)
                if (locateMessage == null) {
                    setDataProvider(null)
                }
            }
        })
    }

    /**
     * 初始化所有交互监听器（按钮、触摸事件、输入栏）
     */

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // ── 底部输入栏常规设置
        chatMultiInput.setHeight(3)
        // onHeightChanged keeps the message area above the bar; onInput wraps the typed text as a
        // new, non-resent text message.
        chatMultiInput.setListener(object : ChatPopup.Callback {
            override fun onShown() {
                setMultiInputVisible(false)
            }

            override fun onHeightChanged(height: Int) {
                updateBottomMargin(height)
            }

            override fun onInput(input: String) {
                val msg = MessageInfoUtil.buildTextMessage(input)
                sendMessage(msg, false)
            }

            override fun onHidden() {}
        })
        // Hides the board layout inside the freshly inflated bar, so it starts without that panel.
        ViewUtils.setVisibility(
            chatMultiInput.view.findViewById(R.id.multi_board_layout), false
        )

        // ── 点击聊天区域收起输入栏
        val chatRoom = findViewById<ConstraintLayout>(R.id.chatRooView)
        chatRoom.setOnClickListener { v -> dismissMultiInputOnClick(this@ChatLayoutView, v) }

        // ── 语音按钮触摸事件
        val voiceInputBtn = findViewById<Button>(R.id.chat_voice_input)
        // Every branch returns false, so the button still receives its normal touch handling;
        // without audio permission the recording state machine never runs.
        voiceInputBtn.setOnTouchListener { v, event ->
            // 有权限时才进入录音状态机，事件始终不消费
            if (AppGlobals.getCurrentActivity() != null &&
                PermissionHelper.requestAudioPermissions(AppGlobals.getCurrentActivity()!!, 32)
            ) {
                handleVoiceTouch(this@ChatLayoutView, v, event)
            } else {
                false
            }
        }

        // ── 点到消息列表的空白处时收起输入栏
        val chatListLayout = findViewById<ChatMessageListView>(R.id.chatListLayout)
        // On ACTION_UP the bar is dismissed when no row is under the finger. For a ViewGroup row,
        // its direct children are scanned from last to first, and the bar is dismissed only if
        // none contains the raw screen point. Example: a child at screen (40,300) measuring 200x80
        // spans x 40..240 and y 300..380, so a tap at rawX 250 misses it. Returning false means
        // the list never intercepts the gesture.
        chatListLayout.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(v: RecyclerView, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val child = v.findChildViewUnder(event.x, event.y)
                    if (child == null) {
                        chatMultiInput.dismiss()
                    } else if (child is ViewGroup) {
                        var hit = false
                        var i = child.childCount - 1
                        val rawX = event.rawX
                        val rawY = event.rawY
                        while (i >= 0) {
                            val c = child.getChildAt(i--)
                            // Screen location is compared with raw event coordinates, so both
                            // sides use screen space.
                            val loc = IntArray(2)
                            c.getLocationOnScreen(loc)
                            if (rawX >= loc[0] && rawX <= loc[0] + c.measuredWidth &&
                                rawY >= loc[1] && rawY <= loc[1] + c.measuredHeight
                            ) {
                                hit = true; break
                            }
                        }
                        if (!hit) {
                            chatMultiInput.dismiss()
                        }
                    }

                }
                return false
            }

            override fun onTouchEvent(v: RecyclerView, event: MotionEvent) {}

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        // Applies the base 50dp bottom margin; a height of 0 skips the scroll to the last message.
        updateBottomMargin(0)
    }

    /** 点击聊天区域时收起输入栏 */
    private fun dismissMultiInputOnClick(view: ChatLayoutView, v: View) {
        view.chatMultiInput.dismiss()
    }

    /**
     * 按住语音按钮的状态机
     */
    private fun handleVoiceTouch(view: ChatLayoutView, v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                view.cancelSend = false; view.touchStartY = event.y
                view.startRecordingUi()
                view.findViewById<Button>(R.id.chat_voice_input).text = AppGlobals.getString2(R.string.release_end)
                // The record-finished callback decides whether to send, by way of onRecordFinished
                // and finishRecording.
                AudioPlayer.getInstance().startRecord { success ->
                    onRecordFinished(view, success)
                }
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                val offset = event.y - view.touchStartY
                if (offset < -100f) {
                    view.cancelSend = true
                    view.showCancelSendHint()
                } else {
                    if (view.cancelSend) view.startRecordingUi()
                    view.cancelSend = false
                }
                view.findViewById<Button>(R.id.chat_voice_input).text = AppGlobals.getString2(R.string.release_end)
                return false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val offset = event.y - view.touchStartY
                // The release position overrides whatever MOVE set. Example: start y 400 and
                // release y 280 give an offset of -120, so cancelSend becomes true.
                view.cancelSend = offset < -100f
                // The overlay hides 500 ms later, leaving time for a result message to be drawn.
                view.stopRecordingDelayed()
                AudioPlayer.getInstance().stopRecord()
                view.findViewById<Button>(R.id.chat_voice_input).text = AppGlobals.getString2(R.string.hold_say)
                return false
            }
            else -> return false
        }
    }

    // 录音完成后处理
    private fun onRecordFinished(view: ChatLayoutView, success: Boolean) {
        view.finishRecording(success)
    }

    private fun setMultiInputVisible(visible: Boolean) {
        if (visible) {
            chatMultiInput.collapse()
        } else {
            chatMultiInput.dismiss()
        }
    }

    /**
     * Checks run in this order: failure or zero duration shows result 5, then a cancel shows only
     * the cancel hint and sends nothing. Next, a duration under 1000 shows result 4, and anything
     * else sends. Example: a successful 800-duration take that was not cancelled shows result 4
     * and sends nothing.
     */
    private fun finishRecording(success: Boolean) {
        val recordTime = AudioPlayer.getInstance().duration
        when {
            !success || recordTime == 0 -> {
                showRecordResult(5)
            }
            cancelSend -> {
                showCancelSendHint()
            }
            recordTime < 1000 -> {
                showRecordResult(4)
            }
            else -> {
                stopRecordingDelayed()
                if (success) {
                    // The audio message carries the recorder's file path and the measured
                    // duration.
                    val msg = MessageInfoUtil.buildAudioMessage(AudioPlayer.getInstance().path, recordTime)
                    sendMessage(msg, false)
                }
            }
        }
    }

    /**
     * Confirming routes the home-tab action with a tab entity whose id is 1024; cancelling just
     * closes the dialog by returning true.
     */
    private fun showConfirmDialog(content: String) {
        val dialog = ActionAlertDialog.Builder()
            .withContent(content)
            .setConfirmWithCallback(context.getString(R.string.userpage_dlg_left)) {
                val action = ActionIds.homeTabId()
                // The entity is built through its declared no-argument constructor with access
                // forced; newInstance throws if that constructor is absent.
                val tab = HomeTabEntity::class.java.getDeclaredConstructor().apply {
                    isAccessible = true
                }.newInstance().apply { id = 1024 }
                val entity = ActionEntity().apply {
                    id = action; param = tab
                }
                if (context != null) {
                    AppGlobals.routeParser!!.parserRouteAction(context, entity)
                }
            }
            .setCancelWithCallback(context.getString(R.string.sure_do)) { true }
            .build()

        val currentActivity = AppGlobals.getCurrentActivity() as? FragmentActivity
        dialog.show(
            currentActivity!!.supportFragmentManager,
            ActionAlertDialog::class.java.name
        )
    }

    /**
     * The first call also triggers lazy inflation of the bar, so fm must already be set.
     */
    fun resetMultiInput() {
        chatMultiInput.show()
    }

    private fun startRecordingUi() {
        post { applyRecordingUi() }
    }

    /**
     * Any playing audio stops before recording UI appears. The animation reference is kept only
     * when the icon drawable is an AnimationDrawable, so that later stop calls can end it.
     */
    private fun applyRecordingUi() {
        AudioPlayer.getInstance().stopPlay()
        // 初始化麦克风图标动画
        ViewUtils.setVisibility(findViewById(R.id.voice_recording_view), true)
        findViewById<android.widget.ImageView>(R.id.recording_icon)
            .setImageResource(R.drawable.recording_volume)
        recordingAnimation = (findViewById<android.widget.ImageView>(R.id.recording_icon)
            .drawable as? AnimationDrawable)?.apply { start() }
        findViewById<android.widget.TextView>(R.id.recording_tips).setTextColor(Color.WHITE)
        findViewById<android.widget.TextView>(R.id.recording_tips)
            .text = AppGlobals.getString2(R.string.down_cancle_send)
    }

    /**
     * The result shows at once and the overlay hides 1000 ms later, which is longer than the 500
     * ms used on release.
     */
    private fun showRecordResult(result: Int) {
        post { applyRecordResult(result) }
        postDelayed({ hideRecordingViewFor(this) }, 1000L)
    }

    private fun applyRecordResult(result: Int) {
        recordingAnimation?.stop()
        findViewById<android.widget.ImageView>(R.id.recording_icon)
            .setImageResource(R.drawable.ic_volume_dialog_length_short)
        findViewById<android.widget.TextView>(R.id.recording_tips).setTextColor(Color.WHITE)
        // Only 4 selects the too-short text; any other value, including 5, shows the failure text.
        val strResId = if (result == 4) R.string.say_time_short
        else R.string.record_fail
        findViewById<android.widget.TextView>(R.id.recording_tips).text = AppGlobals.getString2(strResId)
    }

    private fun hideRecordingViewFor(view: ChatLayoutView) {
        ViewUtils.setVisibility(view.findViewById(R.id.voice_recording_view), false)
    }

    /** 把加载到的数据源交给消息列表，并记录最后一条消息 */
    private fun setDataProvider(dataSource: Any?) {
        if (dataSource != null) {
            val chatProvider = dataSource as? ChatProvider
            chatProvider?.setTypingListener(this)  // ← this 约束为 ChatProvider.TypingListener
        }
        val da = chatListAdapter
        if (da != null) {
            val dataProvider = dataSource as? IChatProvider
            da.setDataSource(dataProvider)
            chatManager.setLastMessageInfo(da.getLastMessage())
        }
    }

    /**
     * The same 500 ms delay used on release; it also stops the recording animation.
     */
    private fun stopRecordingDelayed() {
        postDelayed({ hideRecordingView(this) }, 500L)
    }

    private fun hideRecordingView(view: ChatLayoutView) {
        view.recordingAnimation?.stop()
        ViewUtils.setVisibility(view.findViewById(R.id.voice_recording_view), false)
    }

    /**
     * Each inflate helper attaches the layout to its named container, so repeated calls append
     * more children rather than replacing them.
     */
    fun inflateLeftContainer(resId: Int) {
        inflate(context, resId, findViewById(R.id.chatLeftContaier))
    }

    fun inflateRightContainer(resId: Int) {
        inflate(context, resId, findViewById(R.id.chatRightContaier))
    }

    fun inflateTitleBar(resId: Int) {
        inflate(context, resId, findViewById(R.id.chatTitleBar))
    }

    fun inflateTopContainer(resId: Int) {
        inflate(context, resId, findViewById(R.id.chatTopContaier))
    }

    /**
     * Stops recording and playback, marks the current chat as read, then destroys the chat on the
     * shared manager; it runs on every window detach.
     */
    fun releaseChat() {
        AudioPlayer.getInstance().stopRecord()
        AudioPlayer.getInstance().stopPlay()
        ChatManagerKit.markMessageAsRead(chatManager.currentChatInfo)
        chatManager.destroyChat()
    }

    /**
     * 初始化聊天视图
     *
     * @param fm 消息列表与输入栏使用的 FragmentManager
     */
    fun initChatView(context: Context, fm: FragmentManager) {
        this.fm = fm
        if (chatListAdapter == null) chatListAdapter = ChatMessageAdapter(context, fm)
        val chatListLayout = findViewById<ChatMessageListView>(R.id.chatListLayout)
        chatListLayout.setAdapter(chatListAdapter)
        setupListeners()
    }

    /**
     * 发送消息到 IM，失败时按错误码提示或引导
     */
    fun sendMessage(msg: MessageInfo, isResend: Boolean) {
        chatManager.sendMessage(msg, isResend, object : IUIKitCallBack {
            override fun onSuccess(data: Any) {
                val target = msg.timMessage?.userID
                ConversationConfig.instance.addStrangerId(target)
                BackgroundTasks.getInstance().runOnUiThread { scrollToEnd(this@ChatLayoutView) }
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                msg.setErrMsg(errCode)
                when (errCode) {
                    // With gender unset, the chat-limit action is routed and showAuthDialog then
                    // returns early. With gender set, no route runs and the auth dialog may
                    // appear, so at most one of the two takes effect.
                    120001 -> {
                        if (UserSession.isGenderUnset) {
                            val action = ActionIds.chatLimitId()
                            val entity = ActionEntity().apply {
                                id = action
                            }
                            if (context != null) {
                                AppGlobals.routeParser!!.parserRouteAction(context, entity)
                            }
                        }
                        showAuthDialog()
                    }

                    120002    -> {
                        val string = context.getString(R.string.chat_layout_more_chat_num)
                        showConfirmDialog(string)
                    }

                    120003    -> ToastUtils.showToast(context.getString(R.string.chat_layout_recharge_user))
                    120004    -> showAuthDialog()
                    120005    -> ToastUtils.showToast(context.getString(R.string.chat_layout_forbit_chat))
                    120006    -> ToastUtils.showToast(context.getString(R.string.chat_layout_accost_not))
                    // The outcome depends on gender: with gender unset the confirm dialog leading
                    // to the home tab appears, and otherwise a toast is shown.
                    120007    -> {
                        if (UserSession.isGenderUnset) {
                            val string = context.getString(R.string.chat_layout_accost_num_more)
                            showConfirmDialog(string)
                        } else ToastUtils.showToast(context.getString(R.string.chat_layout_nv_accost_not))
                    }

                    120008    -> showAuthDialog()
                }
            }
        })
    }

    /**
     * 滑动至 RecyclerView 底部
     */
    private fun scrollToEnd(chatLayout: ChatLayoutView) {
        // The safe call makes this a no-op if the list view is not found.
        chatLayout.findViewById<ChatMessageListView>(R.id.chatListLayout)?.scrollToEnd()
    }

    /**
     * The chat info is set on the manager before loading, so the load and later sends use this
     * conversation.
     */
    fun setChatInfo(chatInfo: ChatInfo) {
        chatManager.currentChatInfo = chatInfo
        loadMessages(chatInfo.locateTimMessage, computeAnchor(chatInfo.locateTimMessage))
    }

    // 没有定位消息时取 0，否则取 2
    private fun computeAnchor(locateMessage: V2TIMMessage?): Int {
        return when (locateMessage) {
            null -> 0
            else -> 2
        }
    }

    // 输入栏高度变化时调整消息区域的底部间距
    fun updateBottomMargin(bottomMargin: Int) {
        val params = findViewById<ConstraintLayout>(R.id.chatMidContent).layoutParams
        (params as? ConstraintLayout.LayoutParams)?.apply {
            val base = DensityUtils.dpToPxInt(50)
            this.bottomMargin = base + bottomMargin
            findViewById<ConstraintLayout>(R.id.chatMidContent).layoutParams = this
        }
        if (bottomMargin > 0) {
            findViewById<ChatMessageListView>(R.id.chatListLayout).smoothScrollToLast()
        }
    }

    /** 离开窗口时释放录音、播放与会话 */
    override fun onDetachedFromWindow() {
        // Releasing the chat here means a view removed and later reattached needs setChatInfo
        // again.
        super.onDetachedFromWindow()
        releaseChat()
    }
}
