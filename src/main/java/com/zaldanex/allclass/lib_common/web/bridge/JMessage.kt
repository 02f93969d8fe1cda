/*
 * Pairs a name with data text that sendUpdateData splices into script.
 */
package com.zaldanex.allclass.lib_common.web.bridge

/**
 * 转给js使用的对象
 */
class JMessage{
    var name = ""
    // data：需要转成json格式
    var data = ""
}
