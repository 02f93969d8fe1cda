/*
 * Shows a centered alert with two buttons. One opens an in-app web page through the app's route
 * parser, with the current user id added to the page address; the other only closes the alert.
 * Both paths end in dismiss. When the alert then detaches, it asks the same route parser to show
 * the next queued main-page popup. The alert reads nothing from its arguments bundle.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.WebIntent
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import java.lang.reflect.Constructor

class ChatLimitDialog: BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_chat_limit_alert, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Button>(R.id.btn_contact)?.setOnClickListener(this::openContact)
        view.findViewById<Button>(R.id.btn_agree)?.setOnClickListener(this::onAgreeClicked)
    }

    override fun onDetach() {
        super.onDetach()
        // The non-null assertion throws if routeParser has not been set, so it must be set before
        // this dialog ever detaches.
        val routeHandler = AppGlobals.routeParser!!
        routeHandler.showNextMainPagePopDialogAction("javaClass")
    }

    private fun onAgreeClicked(v: View?) {
        dismiss()
    }

    private fun openContact(v: View?) {
        val context = context
        val action = ActionEntity()
        action.id = ActionIds.webActivityId()
        // the web page parameter is created through its declared no-arg constructor
        val constructor: Constructor<WebIntent> = WebIntent::class.java.getDeclaredConstructor()
        // Lets the declared constructor be called even when it is not public; without this,
        // newInstance can fail with an access error.
        constructor.isAccessible = true
        val webIntent = constructor.newInstance()
        // The same instance is attached before its fields are filled in, so the url, title flag
        // and page set below are what the route action carries.
        action.param = webIntent
        webIntent.url = "https://support.example/main/kfchat?uid=${UserSession.userId}"
        webIntent.showTitle = false
        webIntent.page = "vip"
        // With no context (fragment already detached), routing is skipped but the dialog still
        // dismisses.
        if (context != null) {
            val routeHandler = AppGlobals.routeParser!!
            routeHandler.parserRouteAction(context, action)
        }
        dismiss()
    }

    override fun fetchData() {

    }

    override fun onStart() {
        super.onStart()
        // Width is 80% of the screen width, so a 1080-pixel screen gives 864; the height wraps the
        // content.
        val w = (ScreenUtils.getScreenWidth(context) * 0.8f).toInt()
        setCenterPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object Factory {
        /**
         * Runs the block with the new bundle as receiver so callers can add arguments inline; the
         * block's return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): ChatLimitDialog {
            val dialog = ChatLimitDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

}
