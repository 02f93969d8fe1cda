/*
 * Describes one menu entry parsed by Gson. It holds the icon, the title, an ActionEntity for what
 * a tap does, rich-text subText items, a flash text and badgeVer. When keys are missing, type
 * keeps its default of -1 and badgeVer keeps 0. The class is open, so other beans can extend it.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

import java.io.Serializable

open class MenuItemInfo : Serializable {
    /**
     * 菜单栏的类型（未知，但是先存储）
     */
    @SerializedName("type")
    var type = -1

    /**
     * item图标
     */
    @SerializedName("icon")
    var icon: String? = null

    /**
     * item标题
     */
    @SerializedName("title")
    var title: String? = null

    /**
     * item动作类型 包含0:默认不处理,1:文字提示,2:H5页面,3:原生页面
     */
    @SerializedName("action")
    var action: ActionEntity? = null

    /**
     * 动态文本显示字段，，比如可能显示为 定制已开启  送礼获得的
     */
    @SerializedName("subText")
    var subText: List<RichTextUIItem>? = null

    /**
     * Description：文本提示
     */
    @SerializedName("flashText")
    var flashText: String? = null

    /**
     * 现在产品定义的，就是同一个版本号，item只高亮显示#已经点击过一次了
     */
    @SerializedName("badgeVer")
    var badgeVer = 0
}
