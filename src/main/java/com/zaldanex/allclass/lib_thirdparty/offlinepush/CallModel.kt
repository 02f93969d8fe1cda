package com.zaldanex.allclass.lib_thirdparty.offlinepush

/** A call invitation in an offline message: how long, in seconds, it may be answered. */
class CallModel {
    var timeout: Int = 30
}
