/*
 * Shows a paged list of call records in a RecyclerView, one inflated row per CallRecordsEntity.
 * The owner feeds pages through updateData, which replaces the list on the first page and appends
 * on later ones while tracking the page number that setPageIndex and getPageIndex expose.
 * onBindViewHolder fills each row and wires two click paths: the video frame starts a video call
 * through IMCoreModule, and the row itself routes to a user page through AppGlobals.routeParser.
 * The ID label and both click paths pick aid or uid by the same UserSession.isGenderUnset check.
 */
package com.zaldanex.allclass.lib_im_ui.home.im

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.PageHead
import com.zaldanex.allclass.lib_common.beans.UserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CallRecordsEntity

class CallRecordsAdapter : RecyclerView.Adapter<CallRecordsAdapter.CallRecordsViewHolder>() {
    /**
     * Holds every loaded page in arrival order; only updateData changes it.
     */
    private val callRecords = mutableListOf<CallRecordsEntity>()

    /**
     * Starts at 1 and is overwritten by updateData with each page's pindex.
     */
    private var pageIndex = 1

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    fun getPageIndex(): Int {
        return pageIndex
    }

    override fun getItemCount(): Int = callRecords.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: CallRecordsViewHolder, position: Int) {
        val callRecordsEntity = callRecords[position]
        holder.itemView.apply {
            ImageLoader.loadInto(findViewById<SimpleDraweeView>(R.id.sdHeadImg), callRecordsEntity.avatar)
            findViewById<TextView>(R.id.tvNickname).text = callRecordsEntity.nickname
            // When UserSession.isGenderUnset is true the row shows aid, otherwise uid; both click
            // handlers below repeat this choice, so they must change together.
            findViewById<TextView>(R.id.tvUserId).text = "ID:${if (UserSession.isGenderUnset) callRecordsEntity.aid else callRecordsEntity.uid}"
            // Any non-zero onlineStatus shows both the online label and the video-call frame; zero
            // hides both.
            ViewUtils.setVisibility(findViewById<TextView>(R.id.tvOnlineStatus), callRecordsEntity.onlineStatus != 0)
            ViewUtils.setVisibility(findViewById<FrameLayout>(R.id.flVideo), callRecordsEntity.onlineStatus != 0)

            // Statuses 1 and 3 show tvType with the plain label, 2 and 4 hide it with the missed
            // label, and each status has its own icon. A chatType of 2 picks the video string, any
            // other value the voice string. Other status values set none of ivType, tvType or
            // tvTime.
            when (callRecordsEntity.status) {
                1 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_dialout)
                    ViewUtils.setVisibility(findViewById<TextView>(R.id.tvType), true)
                    // The label is followed by time alone when second is the string "0", otherwise
                    // by second and time; for second "35" and time "10:20" the text is the label,
                    // then "35 10:20".
                    findViewById<TextView>(R.id.tvTime).text =
                        "${context.getString(if (callRecordsEntity.chatType == 2) R.string.callrecords_video else R.string.callrecords_voice)} ${if ("0" == callRecordsEntity.second) callRecordsEntity.time else "${callRecordsEntity.second} ${callRecordsEntity.time}"}"
                }
                2 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_notjoin_out)
                    ViewUtils.setVisibility(findViewById<TextView>(R.id.tvType), false, true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${context.getString(if (callRecordsEntity.chatType == 2) R.string.callrecords_miss_video else R.string.callrecords_miss_voice)} ${if ("0" == callRecordsEntity.second) callRecordsEntity.time else "${callRecordsEntity.second} ${callRecordsEntity.time}"}"
                }
                3 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_dialin)
                    ViewUtils.setVisibility(findViewById<TextView>(R.id.tvType), true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${context.getString(if (callRecordsEntity.chatType == 2) R.string.callrecords_video else R.string.callrecords_voice)} ${if ("0" == callRecordsEntity.second) callRecordsEntity.time else "${callRecordsEntity.second} ${callRecordsEntity.time}"}"
                }
                4 -> {
                    findViewById<ImageView>(R.id.ivType).setImageResource(R.drawable.ic_message_notjoin)
                    ViewUtils.setVisibility(findViewById<TextView>(R.id.tvType), false, true)
                    findViewById<TextView>(R.id.tvTime).text =
                        "${context.getString(if (callRecordsEntity.chatType == 2) R.string.callrecords_miss_video else R.string.callrecords_miss_voice)} ${if ("0" == callRecordsEntity.second) callRecordsEntity.time else "${callRecordsEntity.second} ${callRecordsEntity.time}"}"
                }
            }

            // Listeners are replaced on every bind and capture this row's entity, so a recycled
            // view acts on its current record. The call gets a new UserEntity with the chosen id,
            // nickname and avatar.
            findViewById<FrameLayout>(R.id.flVideo).setOnClickListener {
                val userEntity = UserEntity()
                userEntity.userId = if (UserSession.isGenderUnset) callRecordsEntity.aid else callRecordsEntity.uid
                userEntity.nickName = callRecordsEntity.nickname
                userEntity.headImg = callRecordsEntity.avatar
                IMCoreModule.instance.requestVideoCall(userEntity, true)
            }
            setOnClickListener {
                val actionEntity = ActionEntity().apply {
                    id = ActionIds.userPageId()
                    // The param is created through its declared constructor, which may be non-public
                    param = UserEntity::class.java.getDeclaredConstructor().run {
                        isAccessible = true
                        newInstance()
                    }.apply {
                        userId = if (UserSession.isGenderUnset) callRecordsEntity.aid else callRecordsEntity.uid
                        nickName = callRecordsEntity.nickname
                        headImg = callRecordsEntity.avatar
                    }
                }
                // routeParser is force-unwrapped, so a null parser throws at click time rather
                // than at bind time.
                context?.let { AppGlobals.routeParser!!.parserRouteAction(it, actionEntity) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallRecordsViewHolder =
        CallRecordsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_itemview_callrecords, parent, false))

    class CallRecordsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * A pindex of 1 or less clears the list first; higher pages append, so a page 3 with 20 items
     * takes 40 rows to 60. A null list adds nothing but still clears on page 1 and redraws.
     */
    fun updateData(pageData: PageHead<CallRecordsEntity>) {
        if (pageData.pindex <= 1) {
            callRecords.clear()
        }
        pageIndex = pageData.pindex
        pageData.list?.let {
            callRecords.addAll(it)
        }
        notifyDataSetChanged()
    }
}
