/*
 * Parcelable phone region entry: a region name, a numeric code, and cell_limit, which defaults to
 * 8.
 */
package com.zaldanex.allclass.lib_common.beans

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class PhoneAreaEntity(
        val region: String,
        var code: Int,
        var cell_limit: Int = 8
) : Parcelable
