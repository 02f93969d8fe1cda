/*
 * Holds diamond bill entries and pageIndex, an unannotated page number starting at 1.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DiamondBillEntity : Serializable {
    /**
     * 账单数据
     */
    @SerializedName("info")
    var billList: ArrayList<DiamondBillInfo>? = null
    //加载分页的页码
    var pageIndex = 1
}
