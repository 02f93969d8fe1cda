/*
 * Shows a centered tip dialog that names the profile item being rewarded and, after the user taps
 * the unopened envelope, flips to the opened envelope with the reward. The caller passes a JSON
 * value under "intentJsonParam" through create, and onViewCreated decodes it to choose the item
 * label. Tapping the unopened layout plays a closing animation. When it ends, the layouts swap, an
 * opening animation runs and UIEditUserRedPacketEvent is posted. A later
 * UIEditUserNotifyRedPacketEvent from RxBus fills in the reward line, and the confirm button posts
 * UIEditUserRedPacketSuccEvent before dismissing.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.event.UIEditUserRedPacketEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserNotifyRedPacketEvent
import com.zaldanex.allclass.lib_im_ui.bean.event.UIEditUserRedPacketSuccEvent

//完善用户消息提示
class EditUserEnvelopesTipDialog : BaseDialogFragment() {

    override fun fetchData() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edituser_envelopes_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 85% of the screen width, so a 1080 px wide screen gives 918 px, and its
        // height wraps the content.
        val windowWidth: Int = (ScreenUtils.getScreenWidth(context) * 0.85f).toInt()
        setCenterPopupAttr(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.N)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Decoding fails inside the catch and yields null for malformed JSON or a non-string
            // value, so a bad argument leaves the layout's default text in place instead of
            // crashing.
            val value = it.getString("intentJsonParam")?.let { json ->
                try {
                    Gson().fromJson<String>(json, object : TypeToken<String>() {
                    }.type)
                } catch (e: Exception) {
                    null
                }
            }
            if (value != null) {
                // Each label is shared by two codes, so "5" and "22" both give the nickname label.
                // Any code not listed gives an empty prefix, so only the award text is shown.
                getView()!!.findViewById<TextView>(R.id.envelopes_no_content).text = when(value) {
                    "5","22" -> getString(R.string.edituser_nickname)
                    "7","24" -> getString(R.string.edituser_birthday)
                    "8","25" -> getString(R.string.edituser_city)
                    "9","26" -> getString(R.string.edituser_signature)
                    "10","27" -> getString(R.string.edituser_voice_signature)
                    "11","28" -> getString(R.string.albumvideo_album)
                    "12","29" -> getString(R.string.albumvideo_video)
                    "13","30" -> getString(R.string.edituser_head)
                    "14","31" -> getString(R.string.edituser_auth_info)
                    "15","32" -> getString(R.string.edituser_basic_info)
                    "16","33" -> getString(R.string.edituser_me_desc)
                    "17","34" -> getString(R.string.albumvideo_title)
                    else -> ""
                } + getString(R.string.edituser_award)
            }
        }
        // This runs each time the event arrives and overwrites the reward line. Types 1, 2 and 3
        // pick gold, diamond and ingot, and any other type falls back to diamond. For example,
        // type 1 with envelopNum 5 gives the title, then the gold text, then "x5".
        disposables?.add(RxBus.observe(UIEditUserNotifyRedPacketEvent::class) {
            getView()!!.findViewById<TextView>(R.id.envelopes_ye_money).text = getString(R.string.red_paclet_no_title) + when(it.entity.envelopType) {
                1 -> getString(R.string.envelopes_gold)
                2 -> getString(R.string.envelopes_diamond)
                3 -> getString(R.string.envelopes_goldingot)
                else -> getString(R.string.envelopes_diamond)
            } +"x"+it.entity.envelopNum
        })
        // Confirm tells listeners that the reward flow finished and then closes the dialog.
        getView()!!.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            RxBus.post(UIEditUserRedPacketSuccEvent())
            dismiss()
        }
        getView()!!.findViewById<RelativeLayout>(R.id.envelopes_no_layout).setOnClickListener {
            val main_Manager: FrameLayout = getView()!!.findViewById(R.id.envelopes_bg_framelayout)
            val animatio_close = AnimationUtils.loadAnimation(context, R.anim.dialog_back)
            // The layout swap waits for the closing animation to end, so the opened envelope never
            // appears mid-animation. The opening animation is then played on the same frame, and
            // only after that is the open request posted.
            animatio_close.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(p0: Animation?) {
                }
                override fun onAnimationEnd(p0: Animation?) {
                    getView()?.findViewById<View>(R.id.envelopes_no_layout).setVisibility(false)
                    getView()?.findViewById<View>(R.id.envelopes_ye_layout).setVisibility(true)
                    getView()!!.findViewById<FrameLayout>(R.id.envelopes_bg_framelayout).startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_font))
                    RxBus.post(UIEditUserRedPacketEvent())
                }
                override fun onAnimationRepeat(p0: Animation?) {
                }
            })
            main_Manager.startAnimation(animatio_close)
        }
    }

    /**
     * Both dialogs share this builder pattern: the block runs on a fresh Bundle, which becomes the
     * arguments. The block's return value is ignored, for example create {
     * putString("intentJsonParam", json) }.
     */
    companion object Factory {
        /**
         * PARAMS 传递数据
         */
        fun create(block: Bundle.() -> Any): EditUserEnvelopesTipDialog {
            val editUserEnvelopesDialog = EditUserEnvelopesTipDialog()
            val args = Bundle()
            args.block()
            editUserEnvelopesDialog.arguments = args
            return editUserEnvelopesDialog
        }
    }
}
