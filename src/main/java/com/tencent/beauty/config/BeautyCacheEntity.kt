/*
 * Pairs two nullable lists: beauty type values and skin lookup items.
 */
package com.tencent.beauty.config

import java.util.ArrayList

class BeautyCacheEntity {
    var beautyOptions: ArrayList<BeautyCacheItem>? = null
    var lookupKeyOptions: ArrayList<SkinLookupItem>? = null
}
