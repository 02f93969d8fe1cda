/*
 * Wraps a ResEntity as a download task, with a status and the local file name and path that are
 * filled in once the file is on disk. Two tasks count as equal when their resource ids match or,
 * failing that, when both have the same non-empty URL.
 */
package com.zaldanex.allclass.lib_common.download

import android.text.TextUtils

class DownTaskEntity {

    var res: ResEntity = ResEntity()
    var status: Int = STATUS_NOTDOWN

    var fileName: String? = null
    var filePath: String? = null

    constructor()

    constructor(res: ResEntity, fileName: String? = null, filePath: String? = null) : this() {
        this.res = res
        this.fileName = fileName
        this.filePath = filePath
    }

    override fun equals(other: Any?): Boolean {
        if (other is DownTaskEntity) {
            if (res.id != other.res.id) {
                if (other.res.url.isEmpty() || res.url.isEmpty() || !TextUtils.equals(other.res.url, res.url)) {
                    return false
                }
            }
            return true
        }
        return super.equals(other)
    }

    /**
     * Returns true when both id and crc match, meaning the resource content has not changed.
     */
    fun isNotUpdated(other: DownTaskEntity): Boolean {
        return res.id == other.res.id && res.crc == other.res.crc
    }

    companion object {
        const val STATUS_NOTDOWN = 0
        const val STATUS_DOWNLOADING = 1

        @JvmStatic
        fun toDownloadTask(res: ResEntity): DownTaskEntity {
            return DownTaskEntity(res)
        }

    }
}
