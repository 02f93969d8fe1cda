/*
 * Sticker metadata read through Gson; SerializedName fixes each JSON key, so renaming a property
 * leaves its key unchanged.
 */
package com.tencent.beauty.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StickerItemEntity : Serializable {
    @SerializedName("res_id")
    var resId = 0

    @SerializedName("name")
    var title: String? = null // 贴纸名称

    @SerializedName("res_url")
    var resUrl: String? = null // 贴纸资源包的url

    @SerializedName("img")
    var cover: String? = null // 贴纸封面的url

    @SerializedName("crc")
    var resCrc: String? = null // crc

    /**
     * It has no SerializedName, so Gson matches it by its own name.
     */
    var localFileDir: String? = null
}
