/*
 * Holds the resultStatus, result and memo strings taken from a raw pay result map; only setData
 * can write them.
 */
package com.zaldanex.allclass.lib_thirdparty.beans

import android.text.TextUtils

class PayResult {

    var result: String? = null
        private set

    var memo: String? = null
        private set
    var resultStatus: String? = null
        private set

    // Fills the fields from the raw pay result map
    fun setData(rawResult: Map<String?, String?>?) {
        if (rawResult == null) {
            return
        }
        // TextUtils.equals tolerates a null key, and unmatched keys are skipped. A map holding
        // only "memo" sets memo and leaves the other two unchanged.
        for (key in rawResult.keys) {
            when {
                TextUtils.equals(key, "resultStatus") -> {
                    resultStatus = rawResult[key]
                }
                TextUtils.equals(key, "result") -> {
                    result = rawResult[key]
                }
                TextUtils.equals(key, "memo") -> {
                    memo = rawResult[key]
                }
            }
        }
    }

}
