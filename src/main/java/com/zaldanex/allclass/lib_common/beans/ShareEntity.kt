/*
 * Serializable share payload holding a title, a description, a link and an image url, plus flags
 * for image-only mode, showing the image and hiding copy-link.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShareEntity : Serializable {
    @SerializedName("live_id")
    var liveId: String = ""
    var title: String = ""
    var desc: String = ""
    var url: String = ""
    var imgurl: String = ""
    var imgOnly: Boolean = false
    var showImg: Boolean = false
    var hideCopyLink: Boolean = false

    /**
     * Reassigns the defaults that the property initializers already set; all three flags stay
     * false.
     */
    constructor() {
        liveId = ""
        title = ""
        desc = ""
        url = ""
        imgurl = ""
    }

    /**
     * liveId stays empty and imgOnly and hideCopyLink stay false; only showImg comes from the
     * caller.
     */
    constructor(title: String, desc: String, url: String, imgurl: String, showImg: Boolean) {
        this.title = title
        this.desc = desc
        this.url = url
        this.imgurl = imgurl
        this.showImg = showImg
    }

}
