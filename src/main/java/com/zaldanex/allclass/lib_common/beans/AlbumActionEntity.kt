package com.zaldanex.allclass.lib_common.beans

/** A page's photo-album request: whether to crop the picked photo and whether to upload it (1). */
class AlbumActionEntity {
    var crop: Int = 0
    var upload: Int = 0
}
