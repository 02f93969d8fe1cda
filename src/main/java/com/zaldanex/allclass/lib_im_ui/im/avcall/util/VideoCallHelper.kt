package com.zaldanex.allclass.lib_im_ui.im.avcall.util

import com.google.gson.reflect.TypeToken
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallBaseEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallBusyEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEndEntity
import com.zaldanex.allclass.lib_im_ui.bean.VideoCallEntity
import com.zaldanex.allclass.lib_im_ui.im.avcall.login.UserModel
import kotlin.random.Random

/** The payloads of call-invitation signalling: a call's room and type, busy and hang-up marks. */
object VideoCallHelper {
    class VideoCallEntityToken : TypeToken<VideoCallEntity>()

    /** A room id for a new call, positive. */
    fun generateRoomId(): Int = Random.nextInt(1, Int.MAX_VALUE)

    fun buildBaseEntity(entity: VideoCallEntity?): VideoCallBaseEntity? = entity?.let { copyInto(it, VideoCallBaseEntity()) }

    fun buildBusyEntity(entity: VideoCallEntity?): VideoCallBusyEntity? = entity?.let { copyInto(it, VideoCallBusyEntity()) }

    fun buildEndEntity(entity: VideoCallEntity?, time: Long): VideoCallEndEntity? =
        entity?.let { copyInto(it, VideoCallEndEntity()).apply { callEnd = time } }

    /** What the invitee's notification says while the app is not running. */
    fun buildOfflinePushInfo(user: UserModel): V2TIMOfflinePushInfo = V2TIMOfflinePushInfo().apply {
        setTitle(user.userName)
        setDesc(AppGlobals.getString2(R.string.videocall_start_call))
    }

    private fun <T : VideoCallBaseEntity> copyInto(from: VideoCallEntity, to: T): T = to.apply {
        version = from.version
        businessID = from.businessID
        roomID = from.roomID
        callType = from.callType
    }
}
