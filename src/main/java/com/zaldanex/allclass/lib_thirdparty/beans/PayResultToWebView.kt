/*
 * Wraps an HttpResult with a message type string, which defaults to empty.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

import com.zaldanex.allclass.lib_common.beans.base.HttpResult

class PayResultToWebView(
    var content: HttpResult<Any>,
    var msg_type: String = ""
)
