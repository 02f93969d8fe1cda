/*
 * Gson-mapped, Serializable greeting config with id, owner, status, type, add time, a second value
 * and text.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ConfigGreetEntity : Serializable {

    @SerializedName("id")
    var greetId: String = ""

    /**
     * The aid key fills uid as an Int, unlike the String aid in AccostEntity.
     */
    @SerializedName("aid")
    var uid: Int = 0

    @SerializedName("status")
    var greetStatus: Int = 0

    @SerializedName("type")
    var greetType: Int = 0

    @SerializedName("add_time")
    var greetAddTime: String = ""

    /**
     * The second key fills greetTime.
     */
    @SerializedName("second")
    var greetTime: String = ""

    @SerializedName("content")
    var greetContent: String = ""

}
