/*
 * Shows a centered card about a close-friend level. The caller passes a user-info object as a JSON
 * string under the "intentJsonParam" argument. If that string is missing or fails to parse, the
 * text views keep their layout defaults, but the close icon and the video row still get their
 * click handlers. Tapping the video row posts a UI video-call event on RxBus and dismisses. Every
 * detach asks the route parser to show the next queued main-page popup.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIVideoCallEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.IMChatUserInfo

class CloseFriendClassDialog : BaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_close_friend_class_alert, container, false)
    }

    /**
     * A concrete TypeToken subclass gives Gson IMChatUserInfo as the type to parse into.
     */
    class IMChatUserInfoTypeToken : TypeToken<IMChatUserInfo>()

    /**
     * Html.fromHtml with a flags argument such as FROM_HTML_MODE_COMPACT exists only from API 24,
     * which is why this method is annotated.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        var info: IMChatUserInfo? = null
        val intentJsonParam = arguments?.getString("intentJsonParam")
        if (!intentJsonParam.isNullOrEmpty()) {
            // Any parse exception is swallowed, which leaves info null and skips all of the text
            // setup below.
            try {
                info = Gson().fromJson<IMChatUserInfo>(
                    intentJsonParam!!, IMChatUserInfoTypeToken().type
                )
            } catch (e: Exception) {

            }
        }
        if (info != null) {
            // The title is built as prefix string + level value + suffix string. The result is
            // parsed as HTML, so any markup inside the string resources takes effect.
            view.findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(
                getString(R.string.close_friend_class_current) + info.closeFriendLvl + getString(R.string.close_friend_class_class),
                Html.FROM_HTML_MODE_COMPACT
            )
            // Joins four pieces in order: the next level, its resource suffix, the gold needed,
            // and the gold suffix. The combined string is also parsed as HTML.
            view.findViewById<TextView>(R.id.tvDesc).text = Html.fromHtml(
                getString(R.string.close_friend_class_next_level) + info.nextLevel + getString(R.string.close_friend_class_next_level_class) + info.nextGold + getString(R.string.close_friend_next_level_gold),
                Html.FROM_HTML_MODE_COMPACT
            )
            // Plain text, not HTML. For example, a videoGold of 30 shows "(30", then the
            // price-unit string, then ")".
            view.findViewById<TextView>(R.id.tvVideoDesc).text =
                "(" + info.videoGold + context?.getString(R.string.userpage_gold_price) + ")"
            view.findViewById<TextView>(R.id.tvMsg).text = Html.fromHtml(
                getString(R.string.close_friend_class_chat_free),
                Html.FROM_HTML_MODE_COMPACT
            )
        }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::onCloseClicked)
        view.findViewById<LinearLayout>(R.id.llVideo).setOnClickListener(this::onVideoClicked)
    }

    override fun onDetach() {
        super.onDetach()
        // Throws if routeParser is unset. This runs on every detach, whichever control closed the
        // dialog.
        val routeHandler = AppGlobals.routeParser!!
        routeHandler.showNextMainPagePopDialogAction("javaClass")
    }

    private fun onVideoClicked(v: View) {
        // The event carries an empty string and is posted before dismissing. What follows depends
        // on the event's subscribers.
        RxBus.post(UIVideoCallEvent(""))
        dismiss()
    }

    private fun onCloseClicked(v: View) {
        dismiss()
    }

    override fun fetchData() {

    }

    override fun onStart() {
        super.onStart()
        // Width is 85% of the screen width, so 1080 pixels gives 918.
        val w = (ScreenUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(w, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    companion object Factory {
        /**
         * Runs the block on the new bundle so callers can put "intentJsonParam" inline; the
         * block's return value is ignored.
         */
        fun newInstance(block: Bundle.() -> Any): CloseFriendClassDialog {
            val dialog = CloseFriendClassDialog()
            val bundle = Bundle()
            bundle.block()
            dialog.arguments = bundle
            return dialog
        }
    }

}
