/*
 * A RecyclerView adapter that shows a numbered list of greeting voice clips with their durations,
 * a pending-check label, a delete button and tap-to-play through the shared AudioPlayer singleton.
 * Data arrives page by page through appendPage. A page index of 1 or lower replaces the list, and
 * any higher index appends to it. Delete taps reach the host only after it calls
 * setAdapterClickListener.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.configgreet

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.ConfigGreetEntity
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

class ConfigGreetAdapter : RecyclerView.Adapter<ConfigGreetAdapter.ConfigGreetViewHolder>() {
    var greetList:MutableList<ConfigGreetEntity> = mutableListOf()
    /**
     * Holds the pindex of the last page given to appendPage, starting at 1 before any page
     * arrives.
     */
    var pageIndex = 1

    class ConfigGreetViewHolder(view : View): RecyclerView.ViewHolder(view)

    private var listener:GreetDeleteListener? = null

    fun setAdapterClickListener(adapterClickListener: GreetDeleteListener) {
        listener = adapterClickListener
    }

    override fun getItemCount(): Int {
        return greetList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ConfigGreetViewHolder, position: Int) {
        val item: ConfigGreetEntity = this.greetList[position]
        holder.itemView.apply {
            // position is zero-based, so the first row shows "1.".
            findViewById<TextView>(R.id.tvPosition).text = "${position+1}."
            findViewById<TextView>(R.id.tvContent).text = "${item.greetTime}''"
            // Only status 0 shows the check label. Other values clear the text, which matters
            // because recycled views would otherwise keep the previous row's label.
            findViewById<TextView>(R.id.tvCheck).text = if (item.greetStatus == 0) context.getString(R.string.greet_check) else ""

            this.findViewById<Button>(R.id.btnDelete).setOnClickListener {
                listener?.onGreetDelete(item.greetId)
            }

            // Tapping the item toggles playback of the greeting voice
            this.setOnClickListener {
                // Any clip that is playing, even one from another row, is stopped, and this tap
                // starts nothing new, so switching to another clip takes two taps.
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                    return@setOnClickListener
                }

                if (item.greetContent.isNullOrEmpty()) {
                    ToastUtils.showToast(context.getString(R.string.greet_bad_voice))
                    return@setOnClickListener
                }

                findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.play_voice_message_back)
                // The cast relies on play_voice_message_back being an animation-list drawable.
                val voiceAnim = findViewById<ImageView>(R.id.ivVoice).drawable as AnimationDrawable
                voiceAnim.start()

                AudioPlayer.getInstance().startPlay(item.greetContent) { _ ->
                    findViewById<ImageView>(R.id.ivVoice).post {
                        voiceAnim.stop()
                        this@apply.findViewById<ImageView>(R.id.ivVoice).setImageResource(R.drawable.ic_voice_black3)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConfigGreetViewHolder {
        return ConfigGreetViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_greetvoice,parent,false)
        )
    }

    interface GreetDeleteListener {
        fun onGreetDelete(greevId:String)
    }

    fun appendPage(pageData:PageHead<ConfigGreetEntity>) {
        // For example, pindex 1 replaces the rows, while pindex 3 appends after the existing ones.
        if (pageData.pindex <= 1) {
            this.greetList.clear()
        }

        this.pageIndex = pageData.pindex
        // With a null list the current rows stay, but pageIndex is still updated.
        pageData.list?.let { this.greetList.addAll(it) }

        // A full refresh covers both the clearing and the appending cases.
        notifyDataSetChanged()
    }
}
