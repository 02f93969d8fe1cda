/*
 * Pairs a channel name with the ShareEntity to share there.
 */
package com.zaldanex.allclass.lib_common.beans

class ShareChannelEntity {
    var channel: String = ""
    var share: ShareEntity? = null
}
