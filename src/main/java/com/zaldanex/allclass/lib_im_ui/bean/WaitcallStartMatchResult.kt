/*
 * Start-match result: the code, the ticket fields and the matching type are filled only by
 * reflection, since their setters are private.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class WaitcallStartMatchResult : Serializable {
    @SerializedName("code")
    var retCode = 0
        private set

    @SerializedName("ticket_second")
    var ticketSecond = 0
        private set

    @SerializedName("ticket_num")
    var ticketNum = 0
        private set

    @SerializedName("super_ticket_num")
    var superTicketNum = 0
        private set
    @SerializedName("matching_type")
    var matchingType = 0
        private set

    /**
     * The one public setter, mapped by its own name.
     */
    var startStamp = 0L
}
