/*
 * Binds one voice greeting row in a RecyclerView hosted by LuckRecommendActivity. It shows the
 * clip length and plays the clip through the shared AudioPlayer, running a frame animation until
 * playback ends. Tapping the row toggles its selection. The selection is recorded both in this
 * view's itemId and in the activity's selected-id list, which every row shares and which holds at
 * most one id. updateBgView keeps the highlight and that list in step after each bind and each
 * tap.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

@RvItem(id = 37, spanCount = 1)
class BlockAccostVoiceItemView(context: Context, fm: FragmentManager, parent: ViewGroup) :
    BaseRvItemView(context, fm, parent) {
    /**
     * Holds -1 while this row is unselected, and the bound AccostEntity's id while it is selected;
     * updateBgView compares against it.
     */
    var itemId = -1;
    override fun initView(context: Context?, view: View?) {
    }

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_accostvoice
    }


    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // A value of 0 dp converts to 0 px, so every side gets zero spacing.
        val space = DensityUtils.dp2px(context, 0f)
        outRect.left = space
        outRect.right = space
        outRect.top = space
        outRect.bottom = space
        return true
    }

    @SuppressLint("SetTextI18n")
    override fun setView() {
        // The cast requires the host context to be LuckRecommendActivity, otherwise it throws. The
        // returned list is mutated below, and those changes are seen by every row.
        val messageList = (context as LuckRecommendActivity).getSelectedPositions()
        val data = this.data
        when (data) {
            is AccostEntity -> {
                // For example, second = 5 shows as 5''.
                view?.findViewById<TextView>(R.id.tvDuration)?.text = "${data.second}''"
                updateBgView(data, messageList)
                view?.findViewById<ImageView>(R.id.ivVoice)?.setOnClickListener {
                    // A tap while any clip is playing, including another row's clip, only stops it
                    // and does not start this one.
                    if (AudioPlayer.getInstance().isPlaying) {
                        AudioPlayer.getInstance().stopPlay()
                        return@setOnClickListener
                    }
                    // Content is used as the playback source, so an empty value has nothing to
                    // play.
                    if (data.content.isEmpty()) {
                        ToastUtils.showToast(context.getString(R.string.voice_play_tip))
                        return@setOnClickListener
                    }
                    // The animation resource must be set before the cast on the next line, which
                    // requires the drawable to be an AnimationDrawable.
                    view?.findViewById<ImageView>(R.id.ivVoice)?.setImageResource(R.drawable.play_voice_message_back)
                    val frameAnim = view?.findViewById<ImageView>(R.id.ivVoice)?.drawable as AnimationDrawable
                    frameAnim.start()
                    AudioPlayer.getInstance()
                        .startPlay(data.content, object : AudioPlayer.Callback {
                            override fun onCompletion(success: Boolean?) {
                                // post runs the stop and icon reset on the view's UI thread,
                                // whatever thread delivers the completion.
                                view?.findViewById<ImageView>(R.id.ivVoice)?.post {
                                    frameAnim.stop()
                                    view?.findViewById<ImageView>(R.id.ivVoice)
                                        ?.setImageResource(R.drawable.voice_msg_playingback_3)
                                }

                            }

                        })
                }
                view?.setOnClickListener {
                    // A status of 0 blocks selection and shows a toast instead.
                    if (data.status != 0) {
                        view?.findViewById<LinearLayout>(R.id.llBg)
                            ?.let { llBg ->
                                if (!llBg.isSelected) {
                                    // Only one greeting may be selected at a time
                                    if (messageList.size < 1) {
                                        // Selection succeeds only while the shared list is empty,
                                        // so with [] the id is added, and with [7] the not-more
                                        // toast appears.
                                        itemId = data.id
                                        messageList.add(itemId)
                                    } else {
                                        ToastUtils.showToast(llBg.context.getString(R.string.accost_not_more))
                                    }
                                } else {
                                    // Deselecting only clears itemId, and updateBgView then takes
                                    // the id out of the shared list.
                                    itemId = -1
                                }
                            }
                        // This runs after both branches, so the highlight always matches the new
                        // itemId.
                        updateBgView(data, messageList)
                    }else{
                        ToastUtils.showToast(context.getString(R.string.accost_check_send))
                    }
                }
            }
        }
    }


    private fun updateBgView(accostEntity: AccostEntity, messageList: MutableList<Int>) {
        if (itemId == accostEntity.id) {
            view?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = true;
            view?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = true;
        } else {
            view?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = false;
            view?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = false;
            // Hands the id to CommonUtils.removeValue when the list holds it, keeping the list in
            // step with the cleared highlight.
            if (messageList.contains(accostEntity.id)) {
                CommonUtils.removeValue(messageList, accostEntity.id);
            }
        }
    }

}
