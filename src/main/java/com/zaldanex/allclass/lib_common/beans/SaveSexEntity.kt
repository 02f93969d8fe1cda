/*
 * Extends UserEntity with a ListBean that Gson reads from the JSON key list.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

class SaveSexEntity : UserEntity() {
    @SerializedName("list")
    var sexListBean: ListBean? = null
}
