/*
 * Shows a bottom popup announcing that a user came online, with the avatar, nickname and signature
 * decoded from JSON in the arguments, and closes itself after eight seconds. Tapping the chat icon
 * builds a chat route action carrying a SimpleChatEntity, hands it to the app's route parser and
 * dismisses the popup. The countdown subscription is kept in timerDisposable and disposed on
 * detach. At that point the route parser is also asked to show the next main-page popup, so
 * closing this dialog chains to the next one.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgOnlineEntity
import com.zaldanex.allclass.lib_im_ui.bean.SimpleChatEntity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 匹配到的亲密度用户上线消息提示
 */
class FriendlinessUserOnlineTipDialog : BaseDialogFragment() {
    /**
     * Holds the auto-dismiss countdown. It is set in onSubscribe and disposed before a new
     * countdown starts and on detach.
     */
    var timerDisposable: Disposable? = null
    override fun fetchData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_friendliness_useronline_tip, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // Disposing stops onComplete from calling dismiss on a fragment that is already detached.
        timerDisposable?.dispose()
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        setBottomPopupAttr(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {intent ->
            val onLineUser = intent.getString("intentJsonParam")?.let { json ->
                try {
                    // A decode failure gives null, so no fields are filled and the chat icon gets
                    // no listener, but the countdown still starts.
                    Gson().fromJson<IMSysMsgOnlineEntity>(json, object : TypeToken<IMSysMsgOnlineEntity>() {}.type)
                } catch (e: Exception) {
                    null
                }
            }
            onLineUser?.run {
                getView()?.findViewById<SimpleDraweeView>(R.id.sdHeadImg).loadInto(headImg)
                getView()!!.findViewById<TextView>(R.id.tvUserName).text = userNickname
                getView()!!.findViewById<TextView>(R.id.tvSignature).text = userSignature
                getView()!!.findViewById<ImageView>(R.id.ivChat).setOnClickListener {
                    val ctx = context
                    val actionEntity = ActionEntity()
                    actionEntity.id = ActionIds.chatId()
                    // SimpleChatEntity is created through its declared no-arg constructor
                    val constructor = SimpleChatEntity::class.java.getDeclaredConstructor()
                    // Making the constructor accessible lets newInstance succeed even when it is
                    // not public.
                    constructor.isAccessible = true
                    val chatEntity = constructor.newInstance()
                    actionEntity.param = chatEntity
                    // A null id or nickname is sent as an empty string, while headImg is passed on
                    // unchanged.
                    chatEntity.userId = this@run.userId ?: ""
                    chatEntity.title = this@run.userNickname ?: ""
                    chatEntity.headImg = this@run.headImg
                    // Context is null once the fragment is detached. In that case routing is
                    // skipped, but the dialog is still dismissed.
                    if(ctx != null) {
                        AppGlobals.routeParser!!.parserRouteAction(ctx, actionEntity)
                    }
                    dismiss()
                }
            }
        }
        // Cancelling an unfinished earlier countdown keeps a single timer running when the view is
        // created again.
        if(timerDisposable?.isDisposed == false) {
            timerDisposable?.dispose()
        }
        // The timer emits once after 8 seconds and then completes. Observing on the main thread
        // makes dismiss run on the UI thread.
        Observable.timer(8L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
            override fun onSubscribe(disposable: Disposable) {
                timerDisposable = disposable
            }

            override fun onNext(t: Long) {

            }

            override fun onError(e: Throwable) {

            }

            override fun onComplete() {
                dismiss()
            }

        })
    }

    companion object Factory {
        /**
         * PARAMS 传递数据
         */
        fun create(block: Bundle.() -> Any): FriendlinessUserOnlineTipDialog {
            val friendlinessUserOnlineTipDialog = FriendlinessUserOnlineTipDialog()
            val args = Bundle()
            args.block()
            friendlinessUserOnlineTipDialog.arguments = args
            return friendlinessUserOnlineTipDialog
        }
    }
}
