package com.zaldanex.allclass.lib_common.beans

import java.io.Serializable

/**
 * 首页搜索更多分类
 */
class HomeTabEntity : Serializable {
    var id: Int = 0                  //分类id
    var type: Int = 0                //类型 1头部栏目2底部栏目
    var title: String = ""           //分类名称
    /**
     * Stored as a String, so checks must compare text such as "0", not numbers.
     */
    var tag:String = "0"//魅力值池 0互动1私密
    var url: String = ""             //图标
    var bannerUrl: String? = null    //魅力/人气漂浮图标
    var paramJsonString: String? = null  //只存在于最热常开播的 存储着首页直播的筛选条件
    var default: Int = 0            //是否默认选中 1选中0未选中
}
