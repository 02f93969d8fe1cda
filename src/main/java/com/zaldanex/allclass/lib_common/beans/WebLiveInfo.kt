/*
 * Groups pfid, live id, live key and nickname; its only constructor takes all four, so it has no
 * no-argument form.
 */
package com.zaldanex.allclass.lib_common.beans

class WebLiveInfo {
    var pfid: String = ""
    var live_id: String = ""
    var live_key: String = ""
    var nickname: String = ""
    constructor(pfid: String, live_id: String, live_key: String, nickname: String) {
        this.pfid = pfid
        this.live_id = live_id
        this.live_key = live_key
        this.nickname = nickname
    }
}
