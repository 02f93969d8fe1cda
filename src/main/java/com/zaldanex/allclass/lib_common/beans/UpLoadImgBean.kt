package com.zaldanex.allclass.lib_common.beans

/**
 * 上传图片属性
 * @property filePath String 文件路径
 * @property type String 上传类别
 * @property liveId String 当前直播间号
 * @property imgRatio Float 上传裁剪的比例  ==0f 则意味着自由裁剪
 * @property chatUserId String? 如果type是im上传才会存在该变量，用于确定id归属哪一个人
 * @property isNotCrop Boolean
 */
class UpLoadImgBean(type: String,  filePath: String? = "") {
    var filePath: String? = ""
    /**
     * Never kept, because init always assigns the constructor's type.
     */
    var type: String? = UPLOAD_COVER
    var liveId: String? = ""
    var imgRatio: Float = 0f

    //如果type是im上传才会存在该变量，用于确定id归属哪一个人
    var chatUserId: String? = null
    var isNotCrop: Boolean = false
    var hintCamera: Boolean = false//是否开启
    /**
     * Runs after the initializers, so a filePath passed as null ends up null, not "".
     */
    init {
        this.filePath = filePath
        this.type = type
    }

    companion object {
        /**
         * Several strings match UpLoadEntity's constants, but the two sets are separate
         * declarations.
         */
        const val UPLOAD_FACE = "face"
        const val UPLOAD_USER = "user"
        const val UPLOAD_STICKER = "sticker"
        const val UPLOAD_COVER = "cover"
        const val UPLOAD_SNS_PICTURE = "moment"
        const val UPLOAD_SNS_VOICE = "moment_voice"
        const val UPLOAD_VOICE_CARD = "u_voice"
        const val UPLOAD_IM = "chat"
        const val UPLOAD_CHAT_ROOM = "chatroom"
    }
}
