/*
 * One adjustable beauty cell: its type, current and default values, an allowed range defaulting to
 * 0 to 1, and int icon and title.
 */
package com.tencent.beauty.config

import com.galravan.beauty.module.beauty.SimpleBeautyType

import java.util.ArrayList

class BeautyCellEntity(
    var type: SimpleBeautyType?,
    var curValue: Float = 0.0f,
    var defaultValue: Float = 0.0f,
    var icon: Int = 0,
    var title: Int = 0,
    var rangeMin: Float = 0.0f,
    var rangeMax: Float = 1.0f,
    var cell: Int = 0,
    var lookupKey: String? = null
) {

    /**
     * Child cells, null until assigned.
     */
    var sonList: ArrayList<BeautyCellEntity>? = null
    var parentList: ArrayList<BeautyCellEntity>? = null

}
