/*
 * Feeds a ListView-style widget with TodayLuckItem profile cards and plays each user's voice clip
 * on tap. getView inflates the layout chosen by AppGlobals.skinHelper and caches the found views
 * in a UserCenterViews holder stored on the view's tag. It then binds the avatar, nickname, flags,
 * age and city, signature and voice area. Tapping the voice area calls playVoice, which stops any
 * AudioPlayer clip, starts the wave and plays the new clip. The player callback then goes to
 * onVoicePlayFinished to stop the wave.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.helper.setVisibility
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.TodayLuckItem
import com.tencent.qcloud.tim.uikit.component.AudioPlayer

//数据源
class TodayLuckAdapter : BaseAdapter() {
    /**
     * This list is public and mutable, so code that edits it directly must call
     * notifyDataSetChanged itself.
     */
    var items: ArrayList<TodayLuckItem> = arrayListOf()

    override fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun addItems(list: List<TodayLuckItem>) {
        //列表为空时才添加
        if (items.isEmpty()) {
            items.addAll(list)
        }
        // The refresh runs even when a non-empty list made the new items be ignored. To replace
        // loaded items, call clear first.
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): TodayLuckItem? {
        // Returns null instead of throwing for an empty list, but with items present an
        // out-of-range position still throws.
        if (items.isEmpty()) {
            return null
        }
        return items[position]
    }


    override fun getItemId(position: Int): Long {
        // Ids are just positions, so they shift when removeItem takes out an earlier row.
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val viewHolder: UserCenterViews
        val item = items[position]
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once and kept on the tag. Recycled rows read the holder back and
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent!!.context).inflate(
                AppGlobals.skinHelper.todayLuckItemLayout(),
                parent, false
            )
            viewHolder = UserCenterViews()
            convertView?.tag = viewHolder

            viewHolder.avatar = convertView.findViewById(R.id.sdHeadImg)
            viewHolder.nameText = convertView.findViewById(R.id.tvNickname)
            viewHolder.genderIcon = convertView.findViewById(R.id.swipe_realman)
            viewHolder.levelIcon = convertView.findViewById(R.id.swipe_auth)
            viewHolder.ageText = convertView.findViewById(R.id.tvAgeCity)
            viewHolder.distanceText = convertView.findViewById(R.id.tvSignature)
            viewHolder.infoLayout = convertView.findViewById(R.id.swipe_voice)
            viewHolder.voiceWave = convertView.findViewById(R.id.swipe_voiceWave)
            viewHolder.timeText = convertView.findViewById(R.id.swipe_tvVoiceTime)
        } else {
            viewHolder = convertView.tag as UserCenterViews
        }


        ImageLoader.loadInto(viewHolder.avatar, item.photo)

        //昵称
        viewHolder.nameText?.text = item.nickName
        //真人
        viewHolder.genderIcon.setVisibility(item.realman != 0)
        //年龄,城市
        viewHolder.ageText?.setText(
            item.age.toString() + AppGlobals.getString2(R.string.today_luck_age) + item.city
        )
        //个性签名
        viewHolder.distanceText?.text = item.signature
        //认证
        viewHolder.levelIcon.setVisibility(item.auth != 0)
        //语音
        if (item.voice == null || item.voice == "") {
            // With no voice clip (null or empty), the voice area is hidden and the signature is
            // shown. With a clip the two swap, so a row shows only one of them.
            viewHolder.infoLayout.setVisibility(false)
            viewHolder.distanceText.setVisibility(true)
        } else {
            viewHolder.infoLayout.setVisibility(true)
            viewHolder.timeText?.setText(item.voice_time)
            viewHolder.distanceText.setVisibility(false)
        }


        // Each bind runs clear and then the same fixed run of header, body and footer calls, so a
        // recycled row gets its wave rebuilt from the same set.
        viewHolder.voiceWave?.clear()
        viewHolder.voiceWave?.setDuration(150)
        //添加动画
        viewHolder.voiceWave?.addHeader(10)
        viewHolder.voiceWave?.addHeader(10)
        viewHolder.voiceWave?.addHeader(20)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(10)
        viewHolder.voiceWave?.addBody(10)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(20)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addBody(40)
        viewHolder.voiceWave?.addBody(20)
        viewHolder.voiceWave?.addBody(30)
        viewHolder.voiceWave?.addFooter(20)
        viewHolder.voiceWave?.addFooter(20)
        //播放语音
        viewHolder.infoLayout?.setOnClickListener {
            // The listener captures this bind's item and holder, and the next bind of a recycled
            // row replaces it with a listener for the new item.
            playVoice(
                item,
                viewHolder,
                it
            )
        }


        // By this point convertView is either the recycled view or the freshly inflated one, so
        // the cast does not meet null.
        return convertView as View
    }

    // 播放语音
    private fun playVoice(
        userWallEntity: TodayLuckItem,
        viewHolder: UserCenterViews?,
        view: View?
    ) {
        // Stopping first means only one clip plays at a time, so tapping another row cuts off the
        // current clip.
        if (AudioPlayer.getInstance().isPlaying) {
            AudioPlayer.getInstance().stopPlay()
        }
        // An empty voice string shows a toast saying the voice file has not finished downloading,
        // and playback is skipped.
        if (userWallEntity.voice == "") {
            ToastUtils.showToast("语音文件还未下载完成")
            return
        } else {
            viewHolder?.voiceWave?.start()
            // The completion callback uses the holder captured at tap time. If that row view was
            // rebound meanwhile, it is that view's wave that gets stopped.
            AudioPlayer.getInstance().startPlay(userWallEntity.voice) { startResult ->
                onVoicePlayFinished(
                    viewHolder,
                    startResult
                )
            }
        }
    }

    private fun onVoicePlayFinished(
        holder: UserCenterViews?,
        s: Boolean?,
    ) {
        // The result flag is ignored, so the wave stops whether playback started well or not.
        holder?.voiceWave?.stop()
    }
    /**
     * 移除指定位置的数据
     *
     * @param position 移除的位置
     */
    fun removeItem(position: Int) {
        // Out-of-range positions, including -1, are ignored rather than throwing.
        if (position > -1 && position < items.size) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

}
