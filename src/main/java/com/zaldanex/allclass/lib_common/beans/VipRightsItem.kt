/*
 * Holds one VIP privilege entry: its title and icon string.
 */
package com.zaldanex.allclass.lib_common.beans

class VipRightsItem {
    //vip特权标题
    var title:String = ""
    //vip特权图标
    var icon:String = ""
}
