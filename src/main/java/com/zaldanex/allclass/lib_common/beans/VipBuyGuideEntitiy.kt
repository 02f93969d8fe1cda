/*
 * Holds the text, image and optional list of buttons for a VIP purchase prompt.
 */
package com.zaldanex.allclass.lib_common.beans

import java.util.ArrayList

class VipBuyGuideEntitiy {
    var title:String = ""
    var tip:String = ""

    //图片
    var img:String = ""
    //图片上的文字
    var img_txt:String = ""
    var btn_list:ArrayList<AlertBtnEntity>? = null
}
