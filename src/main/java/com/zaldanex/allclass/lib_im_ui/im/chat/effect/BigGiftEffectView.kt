/*
 * Plays a gift video in a layout that stays hidden until showEffect is called, and reports both
 * the end of playback and any error through onPlayCallback with the value 1. showEffect stores the
 * task, starts its downloaded file and, when both parties are set, fills in the head images and a
 * title. hideEffect hides the layout and clears the stored task.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat.effect

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zaldanex.allclass.lib_alpha_player.VideoScaleType
import com.zaldanex.allclass.lib_baseimage.loadInto
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_im_ui.R
import kotlinx.android.synthetic.main.layout_biggift_effect.view.*

class BigGiftEffectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context,attrs,defStyleAttr){

    var effectEntity : EffectTaskInfo? = null

    var onPlayCallback : ((Int) -> Unit)? = null

    init{
        View.inflate(context, R.layout.layout_biggift_effect, this)
        effectVideoView.setVideoScaleType(VideoScaleType.ScaleTopFill)
        effectVideoView.setOnErrorListener {
            // An error reports the same value as completion, so a listener cannot tell the two
            // apart.
            onPlayCallback?.invoke(1)
        }
        effectVideoView.setOnCompleteListener {
            onPlayCallback?.invoke(1)
        }
        roomEffectRootView.setVisibility(false)
    }

    fun showEffect(effectEntity: EffectTaskInfo){
        roomEffectRootView.setVisibility(true)
        this.effectEntity = effectEntity

        // The progress argument is raised to at least 1, so a progress of 0 is passed as 1.
        effectVideoView.setVideoPath(effectEntity.downTask?.filePath?: "", maxOf(effectEntity.progress,1))
        // Sender and receiver are only shown when both are known
        effectEntity.takeIf {
            it.user!=null && it.partner!=null
        }?.let {e->
            roomEffectSenderhead.loadInto(e.partner?.headImg)
            // The partner fills the sender slot and the user fills the receiver slot, and the
            // title's arguments follow the same order.
            roomEffectTohead.loadInto(e.user?.headImg)
            roomEffecttitle.text = String.format(context.getString(R.string.effect_des_from), e.partner?.nickName?:"", e.user?.nickName ?:"")
        }
    }

    fun hideEffect(){
        roomEffectRootView.setVisibility(false)
        effectEntity = null
    }
}
