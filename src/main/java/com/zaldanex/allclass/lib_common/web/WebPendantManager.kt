/*
 * Routes messages from native code to registered web pages through two RxJava pipelines, both
 * built once when the singleton is first touched. Callers register PageCallback presenters with
 * addPresenter, then push data through sendData, sendMessage or sendNotify into the broadcast
 * subject, or through sendPlugins into the pendant subject. Each pipeline casts and checks the
 * item on an IO thread, fans it out to one wrapper per matching presenter, and hands each wrapper
 * to its presenter on the Android main thread. Broadcasts match presenters by message name through
 * canHandleUrl, while plugin lists match by fromType through hasPermission.
 */
package com.zaldanex.allclass.lib_common.web

import com.google.gson.Gson
import com.zaldanex.allclass.lib_common.beans.PluginEntity
import com.zaldanex.allclass.lib_common.beans.WebNotifyDataEntity
import com.zaldanex.allclass.lib_common.web.bridge.JMessage
import com.zaldanex.allclass.lib_common.web.bridge.JPluginObject
import com.zaldanex.allclass.lib_common.web.callback.PageCallback
import com.zaldanex.allclass.lib_common.web.config.WebViewSettings
import com.zaldanex.allclass.lib_common.web.presenter.PendantViewWrapper
import com.zaldanex.allclass.lib_common.web.presenter.WebViewWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object WebPendantManager {

    /**
     * Copy-on-write list: the IO-thread filters iterate a snapshot, so addPresenter or
     * removePresenter on another thread never interrupts a pass already running.
     */
    private val presenters = CopyOnWriteArrayList<PageCallback>()
    /**
     * Serialized by toSerialized, so onNext may be called from several threads; it is nullable
     * only because subscribeBroadcast assigns it.
     */
    private var broadcastSubject: Subject<Any>? = null
    private var pendantSubject: Subject<Any>? = null
    /**
     * Holds both pipeline subscriptions; nothing in this object disposes it, so the pipelines stay
     * alive for as long as the singleton does.
     */
    private val disposables = CompositeDisposable()

    /**
     * Runs on first access to the object, so both subjects exist before any send method executes.
     */
    init {
        subscribeBroadcast()
        subscribePendant()
    }

    /**
     * An empty result makes the pendant flatMap emit nothing for that plugin list.
     */
    private fun presentersOfType(fromType: Int): List<PageCallback> {
        val found = arrayListOf<PageCallback>()
        presenters.forEach {
            if (it.hasPermission(fromType)) found.add(it)
        }
        return found
    }

    /**
     * Matches on the name after preprocessMessage may have replaced it with the payload's
     * msg_type.
     */
    private fun presentersForMessage(jMessage: JMessage) :List<PageCallback>{
        val found = arrayListOf<PageCallback>()
        presenters.forEach {
            if (it.canHandleUrl(jMessage.name)) found.add(it)
        }
        return found
    }

    private fun subscribeBroadcast() {
        if (broadcastSubject != null) return
        broadcastSubject = PublishSubject.create<Any>().toSerialized()
        // Order matters: retry resubscribes to the hot subject after a failed map, such as
        // malformed JSON or an item that is not a JMessage, so that item is dropped and later ones
        // still flow. Errors from flatMap onward sit below retry and reach onBroadcastError, which
        // ends the subscription.
        val disposable = broadcastSubject!!.observeOn(Schedulers.io())
                .map { preprocessMessage(it) }
                .doOnError { onBroadcastDoError(it) }
                .retry()
                .flatMap { toBroadcastWrappers(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ deliverBroadcast(it) }, { onBroadcastError(it) })
        disposables.add(disposable)
    }

    private fun toBroadcastWrappers(jMessage: JMessage): Observable<WebViewWrapper> {
        return Observable.fromIterable(presentersForMessage(jMessage)).map { createBroadcastWrapper(jMessage, it) }
    }

    private fun createBroadcastWrapper(jMessage: JMessage, presenter: PageCallback): WebViewWrapper {
        return WebViewWrapper(presenter, jMessage)
    }

    /**
     * Catching here means an exception from one presenter neither skips the remaining wrappers nor
     * terminates the stream.
     */
    private fun deliverBroadcast(wrapper: WebViewWrapper) {
        try {
            wrapper.sendMessage()
        } catch (e: Exception) {
            onBroadcastError(e)
        }
    }

    private fun onBroadcastDoError(e: Throwable) {

    }

    @Throws(JSONException::class)
    private fun preprocessMessage(msg: Any): JMessage {
        val jMessage = msg as JMessage
        val json = JSONObject(jMessage.data)
        if (jMessage.name != WebViewSettings.MSG_TYPE_TOALLWEB) {
            if (json.has("msg_type")) {
                jMessage.name = json["msg_type"].toString()
            } else {
                json.put("msg_type", jMessage.name)
            }
        }
        return jMessage
    }


    private fun onBroadcastError(e: Throwable) {
    }

    private fun subscribePendant() {
        if (pendantSubject != null) return
        pendantSubject = PublishSubject.create<Any>().toSerialized()
        // Same shape as the broadcast pipeline, but renderPendant has no catch, so an exception
        // from sendPluginObject reaches onPendantError and ends this subscription.
        val disposable = pendantSubject!!.observeOn(Schedulers.io())
                .map { castPluginMessage(it) }
                .doOnError { onPendantDoError(it) }
                .retry()
                .flatMap { toPendantWrappers(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ renderPendant(it) }, { onPendantError(it) })
        disposables.add(disposable)
    }

    private fun castPluginMessage(msg: Any): JPluginObject {
        return msg as JPluginObject
    }

    private fun toPendantWrappers(pluginObject: JPluginObject): Observable<PendantViewWrapper> {
        return Observable.fromIterable(presentersOfType(pluginObject.fromType)).map { createPendantWrapper(pluginObject, it) }
    }

    private fun onPendantDoError(e: Throwable) {

    }

    private fun createPendantWrapper(pluginObject: JPluginObject, presenter: PageCallback): PendantViewWrapper {
        return PendantViewWrapper(presenter, pluginObject)
    }

    private fun renderPendant(wrapper: PendantViewWrapper) {
        wrapper.sendPluginObject()
    }

    private fun onPendantError(e: Throwable) {

    }

    /**
     * Uses equals-based deduplication: a presenter equal to one already registered is ignored, so
     * it gets each message once.
     */
    fun addPresenter(iWebpendantPresenter: PageCallback) {
        val index = presenters.indexOf(iWebpendantPresenter)
        if (index < 0) presenters.add(iWebpendantPresenter)
    }

    /**
     * Removing a presenter that was never added does nothing; a pass already iterating keeps its
     * old snapshot and may still deliver to it.
     */
    fun removePresenter(iWebpendantPresenter: PageCallback) {
        presenters.remove(iWebpendantPresenter)
    }

    /**
     * 以 MSG_TYPE_TOALLWEB 类型广播消息到页面
     */
    fun sendData(data: String) {
        sendMessage(data, WebViewSettings.MSG_TYPE_TOALLWEB)
    }
    /**
     * Dropped silently when the subject is absent. Otherwise the whole entity is serialized by
     * Gson as the payload, and its msg_type becomes the name.
     */
    fun sendNotify(data: WebNotifyDataEntity<Any>) {
        if (broadcastSubject != null) {
            val jMessage = JMessage()
            val gson = Gson()
            val msg = gson.toJson(data)
            jMessage.data = msg ?: gson.toJson(Any())
            jMessage.name = data.msg_type
            broadcastSubject!!.onNext(jMessage)
        }
    }

    /**
     * 发送消息到指定的接收消息的页面
     */
    fun sendMessage(data: String, msgType: String) {
        // Empty data or an empty msgType drops the message without error; sendData reaches the
        // pipeline through this path.
        if (data.isNotEmpty() && msgType.isNotEmpty() && broadcastSubject != null) {
            val jMessage = JMessage()
            jMessage.data = data
            jMessage.name = msgType
            broadcastSubject!!.onNext(jMessage)
        }
    }

    /**
     * 发送插件列表到与 fromType 匹配的页面
     */
    fun sendPlugins(plugins: MutableList<PluginEntity>, fromType: Int) {
        // Empty lists stop here, so pages never receive an empty plugin set. Otherwise one
        // JPluginObject goes to every presenter whose hasPermission accepts fromType.
        if (plugins.isEmpty()) return
        pendantSubject?.onNext(JPluginObject(fromType, plugins))
    }


}
