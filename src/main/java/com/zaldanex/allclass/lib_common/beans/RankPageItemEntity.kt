/*
 * Data class for one rank page item; every field has a default.
 */
package com.zaldanex.allclass.lib_common.beans

data class RankPageItemEntity(

    var url: String? = null,
    var tag: Int = 0,
    var title: String? = null,
    var userGender: Int = 0
)
