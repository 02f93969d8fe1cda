/*
 * Gson-mapped report record; both fields are nullable but start as empty strings.
 */
package com.zaldanex.allclass.lib_common.beans

import com.google.gson.annotations.SerializedName

class ReportEntity {
    @SerializedName("report_id")
    var reportId: String? = ""
    @SerializedName("content")
    var content: String? = ""
}
