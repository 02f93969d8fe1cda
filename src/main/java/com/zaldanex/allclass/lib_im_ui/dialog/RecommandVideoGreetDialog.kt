/*
 * Shows a centered popup with a recommended user's greeting, built from a JSON string stored under
 * "intentJsonParam" in the arguments that create fills. onViewCreated parses that JSON into a
 * RecommandGreetUser, fills the name, age and text, and shows either a cover image or an
 * autoplaying video player, depending on whether a video address is present. The close button
 * stops every video and dismisses the dialog. The chat button starts a greeting through
 * IMCoreModule. Each detach asks the global route parser to show the next main-page popup, so
 * popups appear one after another.
 */
package com.zaldanex.allclass.lib_im_ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.JZVideoPlayer
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.utils.ScreenUtils
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.base.BaseDialogFragment
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.OrderEntity
import com.zaldanex.allclass.lib_im_ui.bean.RecommandGreetUser
import com.zaldanex.allclass.lib_im_ui.w.OrderCallback
import com.zaldanex.allclass.lib_im_ui.utils.VideoPageJZVideoPlayer

class RecommandVideoGreetDialog : BaseDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_recommand_video_greet_layout, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        // The !! throws if no route parser has been set globally.
        AppGlobals.routeParser!!.showNextMainPagePopDialogAction("javaClass")
    }

    override fun onStart() {
        super.onStart()
        // The width is 85% of the screen, so a 1080px screen gives 918px, and the height wraps the
        // content.
        setCenterPopupAttr((ScreenUtils.getScreenWidth(context) * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialog = this
        arguments?.let {
            val param = it.getString("intentJsonParam")
            // A missing argument or malformed JSON gives null, and the views then stay unfilled
            // with no listeners attached.
            val user = try {
                if (param != null) Gson().fromJson<RecommandGreetUser?>(param, object : TypeToken<RecommandGreetUser?>() {}.type) else null
            } catch (e: Exception) {
                null
            }
            if (user != null) {
                // The age is the number followed by a localized suffix, so an age of 25 gives "25"
                // plus R.string.user_age.
                requireView().findViewById<TextView>(R.id.greetAge).text = user.userAge.toString() + getString(R.string.user_age)
                requireView().findViewById<TextView>(R.id.greetContent).text = user.content ?: ""
                requireView().findViewById<TextView>(R.id.greetName).text = user.nickName

                // The two calls pass opposite flags, so the cover and the player switch visibility
                // according to whether a video exists.
                ViewUtils.setVisibility(requireView().findViewById(R.id.greetCover), (user.video.isNullOrEmpty()))
                ViewUtils.setVisibility(requireView().findViewById(R.id.greetVideoView), !(user.video.isNullOrEmpty()))
                // The head image is loaded into the cover even when the video hides it.
                ImageLoader.loadInto(requireView().findViewById<SimpleDraweeView>(R.id.greetCover), user.headImg)


                if (!user.video.isNullOrEmpty()) {
                    requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).thumbImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    // This setting is static, so it applies to every JZVideoPlayer, and it is set
                    // before setUp.
                    JZVideoPlayer.setVideoImageDisplayType(2)
                    // The branch check already guarantees a non-empty address, so the ?: "" only
                    // satisfies the nullable type.
                    requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).setUp(user.video ?: "",
                            2)
                    requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).startVideo()
                }


                requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                    // All videos are released before dismissing so that playback does not outlive
                    // the dialog.
                    JZVideoPlayer.releaseAllVideos()
                    dismissDialog()
                }
                requireView().findViewById<Button>(R.id.greetChat).setOnClickListener {
                    // Only userId is copied into the UserEntity. The dialog closes only once an
                    // order loads, and on error it stays open.
                    IMCoreModule.instance.greetUser(UserEntity().apply { userId = user.userId }, true, true, object : OrderCallback {
                        override fun onOrderLoaded(order: OrderEntity?) {
                            dismissDialog()
                        }

                        override fun onError(message: String?) {
                            // no-ops
                        }
                    })
                }
            }
        }
    }

    override fun release() {
        super.release()
        // Only a player that was set up with her video is released; the picture branch never sets it up.
        requireView().findViewById<VideoPageJZVideoPlayer>(R.id.greetVideoView).takeIf { it.dataSourceObjects != null }?.release()
        // Every other JZVideoPlayer is also released, not only this dialog's player.
        JZVideoPlayer.releaseAllVideos()
    }

    override fun fetchData() {
    }

    companion object {
        /**
         * The block runs with the new Bundle as receiver, for example create {
         * putString("intentJsonParam", json) }, and its return value is ignored.
         */
        fun create(block: Bundle.() -> Any) = RecommandVideoGreetDialog().apply { arguments = Bundle().apply { block() } }
    }
}
