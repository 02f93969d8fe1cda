/*
 * Runs a one-to-one chat screen. bindTitleViews inflates the chat layout's side containers and
 * gets the IMViewModel. It then subscribes to bus events and live data, and finally reads the chat
 * partner from the launching intent. handleIntent parses the partner JSON and sets up the chat
 * layout and unread watcher. It also shows a floating banner and requests user info and banners;
 * onNewIntent releases the current chat and runs it again. Bus subscriptions go into the view
 * model's disposable container, and their removals queue in destroyActions, which onDestroy runs
 * before stopping the watcher and releasing the chat. User actions become ActionEntity routes
 * handed to the global route parser.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_basecore.danmaku.DanmakuHelper
import com.zaldanex.allclass.lib_basecore.utils.SpanUtil
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.BlackUserEntity
import com.zaldanex.allclass.lib_common.beans.OptionSelectEntity
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.beans.event.UIAppChatCloseEvent
import com.zaldanex.allclass.lib_common.beans.event.UIGreetPhotoEvent
import com.zaldanex.allclass.lib_common.beans.event.UIGreetTxtEvent
import com.zaldanex.allclass.lib_common.beans.event.UIVideoCallEvent
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.views.CommonAlertDialog
import com.zaldanex.allclass.lib_common.views.OptionSelectDialog
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ActivityBannerListEntity
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.CustomIMMessageEntity
import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventBannedToPost
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventCustomGift
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventGiftMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEventMARQUEEMessage
import com.zaldanex.allclass.lib_im_ui.bean.event.UISetRemarkEvent
import com.zaldanex.allclass.lib_im_ui.dialog.ActionAlertDialog
import com.zaldanex.allclass.lib_im_ui.home.view.ActivityLoopBannerView
import com.zaldanex.allclass.lib_im_ui.im.IMViewModel
import com.zaldanex.allclass.lib_im_ui.im.chat.effect.GiftEffectManager
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import com.lzf.easyfloat.utils.DisplayUtils
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import kotlinx.android.synthetic.main.content_chat.*
import kotlinx.android.synthetic.main.layout_chat_left.*
import kotlinx.android.synthetic.main.layout_chat_right.*
import kotlinx.android.synthetic.main.layout_chat_title.*
import kotlinx.android.synthetic.main.layout_chat_top.*

class ChatActivity : BaseActivity(), SpanUtil.SpanBuilder.OnSpanClickListener {
    // Created on the first handleIntent and reused on later intents through the elvis assignment;
    // stopped in onDestroy.
    private var unreadWatcher: UnreadConversationWatcher? = null

    // Current chat partner parsed from the intent; reset to null at the start of every
    // handleIntent, so handlers fall back to an empty id when it is missing.
    var chatEntity: SimpleChatEntity? = null

    // Matched in onActivityResult to send the returned content URI as an image message.
    private val imageRequestCode = 1012

    // Created on first read of bigEffectView; the ViewStub lookup needs the content view that
    // onCreate sets.
    private val bigEffectLazy: Lazy<GiftEffectManager> =
        lazy { GiftEffectManager(findViewById<ViewStub>(R.id.bigEffectContainer)) }

    private val danmakuHelperLazy: Lazy<DanmakuHelper> = lazy {
        DanmakuHelper(this)
    }

    // Assigned in bindTitleViews; the queued destroy actions read it, so it must be set before
    // onDestroy runs them.
    lateinit var imViewModel: IMViewModel

    // Removes this activity's bus subscriptions from the view model's disposable in onDestroy.
    private val destroyActions = ArrayList<() -> Unit>()

    // Set only when the floating banner layout is inflated; until then banner updates are dropped
    // by the null-safe call.
    var loopBannerView: ActivityLoopBannerView? = null

    // Order matters: containers are inflated before their synthetic views are touched,
    // subscriptions are made before handleIntent so events for the new partner are caught, and the
    // view model exists before any observer is attached.
    override fun bindTitleViews() {
        super.bindTitleViews()
        chatLayout.inflateTitleBar(R.layout.layout_chat_title)
        chatLayout.inflateTopContainer(R.layout.layout_chat_top)
        chatLayout.inflateLeftContainer(R.layout.layout_chat_left)
        chatLayout.inflateRightContainer(R.layout.layout_chat_right)

        // First read of bigEffectView, which builds the effect manager from the ViewStub.
        bigEffectView.fetchGiftList()
        danmakuHelper.bindView(viewDanmaku)

        // Scoped to this activity, so the same view model instance is returned on later lookups
        // from this activity.
        imViewModel = ViewModelProvider(this, IMViewModel.IMViewModelFactory())[IMViewModel::class.java]
        // Each bus subscription is added to the view model's disposables and a matching removal is
        // queued; if disposables is null, both the add and the later remove are skipped by the
        // safe calls.
        imViewModel.disposables?.add(RxBus.observe(UIEventMARQUEEMessage::class) {
            danmakuHelper.showMarquee(it.text)
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIEventBannedToPost::class) {
            // Status 1 or 3 shows the banned badge, any other value hides it; onUserInfoChanged
            // applies the same rule to silenced.
            val equal = it.status == 1 || it.status == 3
            emperor_view.setVisibility(equal)
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        // Builds the top notice from alternating plain and orange words, ending with a clickable
        // word coloured red that calls onSpanClick.
        SpanUtil.newBuilder()
            .append(getString(R.string.chat_top_alertmsg_word1))
            .appendForegroundColor(getString(R.string.chat_top_alertmsg_word2), 0xFFD47712.toInt())
            .append(getString(R.string.chat_top_alertmsg_word3))
            .appendForegroundColor(getString(R.string.chat_top_alertmsg_word4), 0xFFD47712.toInt())
            .append(getString(R.string.chat_top_alertmsg_word5))
            .appendForegroundColor(getString(R.string.chat_top_alertmsg_word6), 0xFFD47712.toInt())
            .append(getString(R.string.chat_top_alertmsg_word7))
            .appendClickable(getString(R.string.chat_top_alertmsg_word8), this)
            .foregroundColorLast(getString(R.string.chat_top_alertmsg_word8), 0xFFFF5B5B.toInt())
            .into(chatTopAlertMsg)
        // Without a link movement method the clickable span would not receive taps.
        chatTopAlertMsg.movementMethod = LinkMovementMethod.getInstance()
        // Quick reply appears only when the gender is set and real-name verification has passed.
        chatUserFastReply.setVisibility(
            !UserSession.isGenderUnset && UserSession.isRealnameVerified()
        )
        chatLayout.initChatView(this, supportFragmentManager)
        ImageLoader.loadInto(userHeadMe, UserSession.authUserEntity.headImg)
        titleLeftBack.setOnClickListener { finish() }
        // Placeholder level "0" until onUserInfoChanged writes the real close-friend level.
        titleBarCloseFriendLvl.text = "0"+ getString(R.string.chat_my_lvl)
        titleRightIcon.setOnClickListener { this.showMoreOptions(it) }
        chatUserVideo.setOnClickListener(this::startVideoCall)
        chatUserSendGift.setOnClickListener(this::sendGiftClicked)
        chatUserSendImage.setOnClickListener(this::sendImageClicked)
        chatUserFastReply.setOnClickListener(this::fastReplyClicked)
        contact_service.setOnClickListener(this::openContactService)
        // The next four observers follow the activity lifecycle and need no manual removal, unlike
        // the bus subscriptions.
        imViewModel.userInfoLiveData.observe(this, this::onUserInfoChanged)
        imViewModel.closeFriendLiveData.observe(this, Observer {
            chatUnreadListView?.setCloseFriendRelations(it)
        })
        imViewModel.giftLiveData.observe(this, this::onGiftReceived)
        imViewModel.bannerSuccessResult.observe(this, this::onActivityBannerChanged)
        imViewModel.disposables?.add(RxBus.observe(UIGreetPhotoEvent::class) {
            // With no partner the empty id makes sendImageMessage return without sending.
            sendImageMessage(chatEntity?.userId ?: "", it.imgUrl)
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIGreetTxtEvent::class) {
            imViewModel.sendAccostMessage(chatEntity?.userId ?: "", it.content, "1")
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIEventCustomGift::class) {
            sendGiftMessage(chatEntity?.userId ?: "", it.giftCellEntity, it.numChooseGift)
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIVideoCallEvent::class) {
            // Ignored when no partner is set; otherwise the partner's id, title and avatar form
            // the call target.
            chatEntity?.run {
                IMCoreModule.instance.requestVideoCall(
                    UserEntity().also { u ->
                        u.userId = userId
                        u.nickName = title
                        u.headImg = headImg ?: ""
                    }
                )
            }
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UISetRemarkEvent::class) {
            val user = it.user
            // Only a remark for this chat's partner renames the title; remarks for other users are
            // ignored.
            if (user != null && !user.userId.isNullOrEmpty() && user.userId == chatEntity?.userId) {
                titleBarTitle.text = user.nickName
            }
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIEventGiftMessage::class) {
            val sid = it.senderUserId
            // Only gift messages sent by the current partner trigger a request; the gift id is
            // passed as its decimal string.
            if (sid != null && sid.isNotEmpty() && sid == chatEntity?.userId) {
                imViewModel.requestGift(
                    UserSession.userId,
                    chatEntity?.userId ?: "",
                    it.giftId.toString()
                )
            }
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        imViewModel.disposables?.add(RxBus.observe(UIAppChatCloseEvent::class) {
            finish()
        }.also { d -> destroyActions.add { imViewModel.disposables?.remove(d) } })
        // Last step, so every subscription and observer is in place before the partner is loaded.
        this.handleIntent(intent)
    }

    // Offers four routed actions: setting an alias goes through addFriend, and the others route to
    // the partner's home page, a report screen or the block screen with partner fields copied in.
    private fun showMoreOptions(v: View) {
        val options = arrayListOf(
            OptionSelectEntity(getString(R.string.chat_action_settingalia), menuBlock = {
                addFriend()
            }),
            OptionSelectEntity(getString(R.string.chat_action_viewhomepage), menuBlock = {
                val action = ActionEntity()
                action.id = ActionIds.userPageId()
                action.param = newParam<UserEntity>().also {
                    it.userId = chatEntity?.userId ?: ""
                    it.nickName = chatEntity?.title ?: ""
                    it.headImg = chatEntity?.headImg ?: ""
                }
                parseRoute(action)
            }),
            OptionSelectEntity(getString(R.string.chat_action_report), menuBlock = {
                val action = ActionEntity()
                action.id = ActionIds.reportId()
                action.param = newParam<CommonIntentEntity>().apply {
                    content = chatEntity?.userId ?: ""
                }
                parseRoute(action)
            }),
            OptionSelectEntity(getString(R.string.chat_action_black), menuBlock = {
                val action = ActionEntity()
                action.id = ActionIds.setBlackId()
                action.param = newParam<BlackUserEntity>().also {
                    it.userAid = chatEntity?.userId ?: ""
                    // Block type 1 is passed through unchanged to the block route.
                    it.blackType = 1
                }
                parseRoute(action)
            })
        )
        OptionSelectDialog.OptionSelectDialogBuilder()
            .withOptionList(options)
            .build()
            .show(supportFragmentManager, OptionSelectDialog::class.java.name)
    }

    // Sends a friend request with empty wording and source "android"; only on success does it
    // route to the remark screen for the partner, while any error code shows a toast.
    private fun addFriend() {
        val application = V2TIMFriendAddApplication(chatEntity?.userId)
        application.addWording = ""
        application.addSource = "android"
        V2TIMManager.getFriendshipManager().addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult>{
            override fun onSuccess(p0: V2TIMFriendOperationResult?) {
                val action = ActionEntity()
                action.id = ActionIds.setRemarkId()
                action.param = newParam<UserEntity>().also {
                    it.userId = chatEntity?.userId ?: ""
                    it.nickName = chatEntity?.title ?: ""
                }
                parseRoute(action)
            }

            override fun onError(p0: Int, p1: String?) {
                ToastUtils.showToast(getString(R.string.chat_activity_add_friend))
            }
        })
    }

    // userStatus 1 hides the chat list and shows a dialog whose confirm closes the screen; any
    // other status shows the list and refreshes the silence badge, online and location labels,
    // level and title-bar click target.
    private fun onUserInfoChanged(chatUserInfo: IMChatUserInfo) {
        if (1 == chatUserInfo.userStatus) {
            chatListLayout.setVisibility(false)
            CommonAlertDialog.Builder()
                .withTitle(getString(R.string.tips))
                .withGravity(Gravity.LEFT)
                .withContent(
                    if (chatUserInfo.alertMsg.isNullOrEmpty()) {
                        getString(R.string.chat_user_ill)
                    } else {
                        chatUserInfo.alertMsg ?: ""
                    },
                )
                .withConfirmAction(getString(R.string.sure_i_known)) {
                    finish()
                }.build()
                .show(supportFragmentManager, CommonAlertDialog::class.java.name)
        } else {
            chatListLayout.setVisibility(true)
            emperor_view.setVisibility(
                chatUserInfo.silenced == 1 || chatUserInfo.silenced == 3
            )
            chatUserOnline.text = chatUserInfo.onlineStatus ?: ""
            chatUserLocation.text = chatUserInfo.userLocation ?: ""
            // Labels are shown only when their text is non-empty, so a null status leaves them
            // hidden.
            chatUserOnline.setVisibility(!chatUserInfo.onlineStatus.isNullOrEmpty())
            chatUserLocation.setVisibility(!chatUserInfo.userLocation.isNullOrEmpty())
            // For example, closeFriendLvl 5 yields "5" followed by the level suffix string.
            titleBarCloseFriendLvl.text = chatUserInfo.closeFriendLvl.toString() +getString(R.string.chat_my_lvl)
            // The listener is replaced on every update, so it always carries the latest user info.
            titlebarMiBg.setOnClickListener(this.openUserInfo(chatUserInfo))
        }
    }

    private fun openUserInfo(chatUserInfo: IMChatUserInfo): View.OnClickListener {
        return View.OnClickListener {
            val action = ActionEntity()
            action.id = ActionIds.intimacyDetail()
            action.param = chatUserInfo
            parseRoute(action)
        }
    }

    private fun onGiftReceived(gift: GiftCellEntity) {
        bigEffectView.playGiftEffect(gift)
    }

    // A null or empty list dismisses the float tagged "im_entrance"; a non-empty list goes to the
    // loop banner if it has been inflated.
    private fun onActivityBannerChanged(data: ActivityBannerListEntity) {
        val emptyList = data.imActivityBannerList.isNullOrEmpty()
        if (emptyList) {
            EasyFloat.dismiss("im_entrance")
        } else {
            data.imActivityBannerList?.takeIf { it.isNotEmpty() }?.let {
                loopBannerView?.setBanners(it)
            }
        }
    }

    // Does nothing when no partner is set.
    private fun startVideoCall(v: View?) {
        chatEntity?.let {
            IMCoreModule.instance.requestVideoCall(
                UserEntity().also { u ->
                    u.userId = it.userId
                    u.nickName = it.title
                    u.headImg = it.headImg ?: ""
                }
            )
        }
    }

    private fun sendGiftClicked(v: View) {
        bigEffectView.showGiftDialog(supportFragmentManager, chatEntity?.userId ?: "")
    }

    // Wraps the image URL in a type-3 custom message serialized by Gson, with the picture label as
    // its description, and sends it through the chat layout; an empty chat id sends nothing.
    private fun sendImageMessage(chatId: String, imageUrl: String) {
        if (chatId.isEmpty()) {
            return
        }
        val entity = CustomIMMessageEntity()
        entity.oldVersion = TUIKitConstants.version
        entity.oldText = AppGlobals.getString2(R.string.msg_pic)
        entity.msgType = 3
        entity.oldCommonInfoExtra = entity.oldText ?: ""
        entity.oldId = chatId
        entity.imageUrl = imageUrl
        val gson = Gson()
        val info = MessageInfoUtil.buildCustomMessage(
            gson.toJson(entity) ?: gson.toJson(Any()),
            AppGlobals.getString2(R.string.msg_pic)
        )
        chatLayout.sendMessage(info, false)
    }

    // Builds a type-1 custom message holding the gift icon, name, id, count and the local user as
    // sender, then sends it like sendImageMessage; an empty id sends nothing.
    private fun sendGiftMessage(
        customId: String, gift: GiftCellEntity, giftNum: Int
    ) {
        if (customId.isEmpty()) {
            return
        }
        val entity = CustomIMMessageEntity()
        entity.oldVersion = TUIKitConstants.version
        entity.oldText = AppGlobals.getString2(R.string.msg_gift)
        entity.msgType = 1
        entity.oldCommonInfoExtra = entity.oldText ?: ""
        entity.oldId = customId
        entity.giftIconUrl = gift.giftPicture
        entity.oldGiftName = gift.giftName
        entity.giftId = gift.giftID.toInt()
        entity.oldNum = giftNum
        entity.giftSenderUserId = UserSession.userId
        entity.oldImage = gift.giftPicture
        val gson = Gson()
        val info = MessageInfoUtil.buildCustomMessage(
            gson.toJson(entity) ?: gson.toJson(Any()),
            AppGlobals.getString2(R.string.msg_gift)
        )
        chatLayout.sendMessage(info, false)
    }

    // Gender unset: VIPs (vip above 0) reset the multi-input panel, others get a toast. Gender
    // set: verified users fetch greetings of type "3", unverified users get a dialog whose confirm
    // routes to verification.
    private fun sendImageClicked(v: View) {
        if (UserSession.isGenderUnset) {
            if (UserSession.vip>0){
                chatLayout.resetMultiInput()
            }else{
                ToastUtils.showToast(getString(R.string.chat_only_vip))
            }
        } else {
            if (UserSession.isRealnameVerified()) {
                imViewModel.fetchGreet("3")
            } else {
                ActionAlertDialog.Builder()
                    .withContent(getString(R.string.userpage_dlg_content))
                    .setConfirmWithCallback(getString(R.string.auth_to)) {
                        val action = ActionEntity()
                        action.id = ActionIds.authId()
                        parseRoute(action)
                    }
                    .setCancelWithCallback(getString(R.string.cancel), AlwaysTrueProvider)
                    .build()
                    .show(supportFragmentManager, ActionAlertDialog::class.java.name)
            }
        }
    }

    private fun fastReplyClicked(v: View) {
        // Requests greetings of type "1".
        imViewModel.fetchGreet("1")
    }

    private fun openContactService(v: View) {
        // Opens the in-app web page with the user id in the query, title bar hidden and page set
        // to "vip".
        val action = ActionEntity()
        action.id = ActionIds.webActivityId()
        action.param = newParam<WebIntent>().apply {
            url = "https://service.example/main/kfchat?uid=${UserSession.userId}"
            showTitle = false
            page = "vip"
        }
        parseRoute(action)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; any other result or request code is ignored.
        if (requestCode == imageRequestCode && resultCode == -1) {
            // A null data intent passes a null URI to the message builder.
            val info = MessageInfoUtil.buildImageMessage(data?.data, true)
            chatLayout.sendMessage(info, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_chat)
        // The window is neither resized nor panned when the soft keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    override fun isImmersive(): Boolean {
        return false
    }

    override fun isTitleVisible(): Boolean {
        return false
    }

    // Resets per-chat state, parses the partner, then wires the unread list, chat layout and
    // floating banner; also called again from onNewIntent.
    private fun handleIntent(intent: Intent?) {
        // Clearing first keeps the previous chat's partner and effects from surviving into a new
        // intent.
        chatEntity = null
        bigEffectView.clearEffects()
        if (intent != null) {
            val chatEntityStr = intent.getStringExtra("intentJsonParam")
            chatEntity = if (chatEntityStr != null) {
                try {
                    // Malformed JSON becomes null instead of throwing.
                    Gson().fromJson<SimpleChatEntity>(chatEntityStr, SimpleChatEntityTypeToken().type)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
        // finish does not stop this method; the null-safe let below skips the partner setup in
        // that case.
        if (chatEntity == null) {
            finish()
        }
        chatUserOnline.setVisibility(false)
        chatUserLocation.setVisibility(false)
        // Empties the unread strip until the watcher reports a list.
        chatUnreadListView.bindUnreadItems(null)
        unreadWatcher = unreadWatcher ?: UnreadConversationWatcher()
        // Tapping an unread item routes to a chat with that user, using empty strings for missing
        // fields.
        chatUnreadListView.itemClickListener = { view, data ->
            val action = ActionEntity()
            action.id = ActionIds.chatId()
            action.param = newParam<SimpleChatEntity>().also {
                it.userId = data.userId ?: ""
                it.title = data.nickName ?: ""
                it.headImg = data.headImg ?: ""
            }
            parseRoute(action)
        }
        // Results come back through closeFriendLiveData, which bindTitleViews forwards to
        // setCloseFriendRelations.
        chatUnreadListView.relationFetchCallback = {
            imViewModel.fetchCloseFriends(UserSession.userId, it)
        }
        // The listener is replaced on every call, so only the latest binding updates the strip.
        unreadWatcher?.setUnreadListener(object : UnreadListChangeListener {
            override fun onUnreadListChanged(list: ArrayList<UnreadDetailItem>?) {
                chatUnreadListView?.bindUnreadItems(list)
            }
        })
        chatEntity?.let {
            titleBarTitle.text = it.title
            ImageLoader.loadInto(userHeadTarget, it.headImg)
            userHeadTarget.setOnClickListener(this.openUserRoute(it))
            val chatInfo = ChatInfo()
            chatInfo.id = it.userId
            chatInfo.draft = it.draft
            chatInfo.groupType = it.groupType
            chatInfo.chatName = it.title
            chatInfo.type = it.conversationType
            // Watching is keyed by the partner id before the chat layout receives its ChatInfo.
            unreadWatcher?.startWatching(it.userId)
            chatLayout.setChatInfo(chatInfo)
            imViewModel.fetchUserInfo(it.userId)
        }
        // Shows the floating banner on the app's current activity at the bottom-right with fixed
        // offsets; the "im_entrance" tag is what closeBannerFloat and onActivityBannerChanged
        // dismiss.
        AppGlobals.getCurrentActivity()?.let { activity ->
            EasyFloat.with(activity)
                .setGravity(Gravity.RIGHT or Gravity.BOTTOM, -40, -380)
                .setDragEnable(false)
                .setTag("im_entrance")
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .setLayout(R.layout.layout_itemview_activityloopbanner, object : OnInvokeView {
                    override fun invoke(view: View) {
                        // This is the only place loopBannerView is assigned.
                        loopBannerView = view.findViewById(R.id.activity_loopbanner_block)
                        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this@ChatActivity::closeBannerFloat)
                    }
                })
                // keep the floating banner below the status bar and 50px inside both screen edges
                .setBorder(50, -DisplayUtils.getStatusBarHeight(activity), DisplayUtils.getScreenWidth(activity) - 50)
                .show()
        }
        // The result arrives through bannerSuccessResult and is handled by
        // onActivityBannerChanged.
        imViewModel.fetchActivityBanner()
    }

    // Builds a listener that routes to the partner's home page with the entity's fields captured
    // at bind time.
    private fun openUserRoute(entity: SimpleChatEntity): View.OnClickListener {
        return View.OnClickListener {
            val action = ActionEntity()
            action.id = ActionIds.userPageId()
            action.param = newParam<UserEntity>().also { u ->
                u.userId = entity.userId
                u.nickName = entity.title
                u.headImg = entity.headImg ?: ""
            }
            parseRoute(action)
        }
    }

    private fun closeBannerFloat(v: View?) {
        EasyFloat.dismiss("im_entrance")
    }

    private fun parseRoute(action: ActionEntity) {
        // Throws if no global route parser has been set.
        AppGlobals.routeParser!!.parserRouteAction(this, action)
    }

    // route params are created through their declared no-arg constructor, even when it is not public
    private inline fun <reified T : Any> newParam(): T {
        val constructor = T::class.java.getDeclaredConstructor()
        // Lets non-public constructors be used; getDeclaredConstructor throws if T has no no-arg
        // constructor.
        constructor.isAccessible = true
        return constructor.newInstance()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The current chat is released before the new intent is loaded.
        chatLayout.releaseChat()
        this.handleIntent(intent)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Runs the queued removals, then clears the list so they cannot run twice.
        destroyActions.forEach { it() }
        destroyActions.clear()
        // Reading bigEffectView here creates the manager if it was never used.
        bigEffectView.clearEffects()
        unreadWatcher?.stopWatching()
        chatLayout.releaseChat()
    }

    // Tapping the clickable notice word triggers no action here.
    override fun onSpanClick() {

    }

    // Reads through the lazy, so the effect manager is built on first use.
    private val bigEffectView: GiftEffectManager
        get() = bigEffectLazy.value

    private val danmakuHelper: DanmakuHelper
        get() = danmakuHelperLazy.value
}
