package com.zaldanex.allclass.lib_common.beans

/** What a web page is told at start: the user, the live room if any, and the client. */
class WebInitEntity {
    var user: AuthUserEntity? = null
    var live: WebLiveInfo? = null
    var client: ClientEntity? = null
}

/** The app that hosts the page. */
class ClientEntity {
    var version: String = ""
    var from: String = ""
    var locale: String = ""
    var imei: String = ""
}
