/*
 * Rank, diff and tips are held as nullable strings, not numbers.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

class MyRankInfo : Serializable {
    var rank: String? = null
    var diff: String? = null
    var tips: String? = null
}
