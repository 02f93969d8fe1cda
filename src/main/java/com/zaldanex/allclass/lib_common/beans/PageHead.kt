package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

/** One page of a paged list: its items, its number (from 1) and whether more pages follow. */
class PageHead<T> {
    var list: List<T>? = null
    var pindex: Int = 1

    @SerializedName("has_more")
    var hasMore: Int = 0

    /** The lists come without has_more: a page that brought items may have more after it. */
    fun noHasMore(): Boolean = hasMore == 0 && list.isNullOrEmpty()
}
