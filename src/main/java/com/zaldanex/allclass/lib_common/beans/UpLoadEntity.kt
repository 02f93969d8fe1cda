package com.zaldanex.allclass.lib_common.beans

/**
 * 上传图片属性
 * @property filePath String 文件路径
 * @property type String 上传类别
 * @property liveId String 当前直播间号
 * @property imgRatio Float 上传裁剪的比例  ==0f 则意味着自由裁剪
 * @property param Int
 * @property isNotCrop Boolean
 */
class UpLoadEntity(type: String?) {

    /**
     * Only this constructor sets param; with the primary one it stays -1.
     */
    constructor( type: String?,param:Int):this(type){
        this.type = type
        this.param = param

    }

    var filePath: String? = ""
    /**
     * The init block below always replaces this default, so a null argument leaves type null.
     */
    var type: String? = UPLOAD_FACE
    var liveId: String? = ""
    /**
     * 0f means free cropping with no fixed ratio.
     */
    var imgRatio: Float = 0f
    var param: Int = -1
    var isNotCrop: Boolean = false
    var hintCamera: Boolean = false//是否开启
    var cosPathname:String? = null

    /**
     * Runs after the property initializers above, so the constructor argument wins.
     */
    init {
        this.type = type
    }


    companion object {
        const val PUBLISH_DYNAMIC = 5              //动态图片
        /**
         * Shares the value 7 with ALBUM_VIDEO, so a check on param cannot tell them apart.
         */
        const val PUBLISH_DYNAMIC_VIDEO = 7         //动态视频
        const val PARAM_HEAD = 1              //头像
        const val PARAM_FACE_PHOTO1TH = 2           //1. 上传一寸证明照
        const val PARAM_FACE_PHOTO2TH = 3           //2.上传二寸证明照
        const val PARAM_FACE_PHOTO3TH = 4           //3.上传三寸证明照
        const val ALBUM_PHOTO = 6                 //相册图片
        const val ALBUM_VIDEO = 7                 //相册视频
        const val FEEDBACK_PHOTO = 9                 //反馈图片
        const val PHOTO_PORTRAIT = 10                 //单身证肖像
        const val PHOTO_EMBLEM = 11                  //单身证国徽
        const val PHOTO_HANDLE = 12                //单身证手持证明

        const val UPLOAD_FACE = "face"
        const val UPLOAD_USER = "user"
        const val UPLOAD_STICKER = "sticker"
        const val UPLOAD_COVER = "cover"
        const val UPLOAD_VIDEO = "video"
        const val UPLOAD_VOICE_CARD = "u_voice"

        const val UPLOAD_PHOTO = "photo"
        const val UPLOAD_CHAT_ROOM = "chatroom"
        const val GREET_VOICE ="voice"
        /**
         * A param code (Int), unlike GREET_VOICE, which is a type string.
         */
        const val UPLOAD_GREET_VOICE =8


    }
}
